// Example caller: prints the questions of a page given as a file or a picture URL (see README.md).

import com.common.util.enums.ocr.OcrSubjectEnums;
import com.common.util.ocr.OcrUtils;
import com.common.util.ocr.vo.RecognizeEduPaperVo;

import java.io.FileInputStream;
import java.io.InputStream;

public class OcrExample {

    public static void main(String[] args) throws Exception {
        // Expects a file path or picture URL in args[0] and a subject name in args[1]; the name is
        // upper-cased first, so "math" gives MATH, and an unknown name makes valueOf throw.
        OcrSubjectEnums subject = OcrSubjectEnums.valueOf(args[1].toUpperCase());
        RecognizeEduPaperVo page;
        if (args[0].contains(":")) {
            page = OcrUtils.ocrWithPicUrl(args[0], subject);
        } else {
            // The stream is closed when ocrWithStream returns or throws.
            try (InputStream in = new FileInputStream(args[0])) {
                page = OcrUtils.ocrWithStream(in, subject);
            }
        }
        for (RecognizeEduPaperVo.QuestionInfo question : page.getQuestionInfoList()) {
            System.out.printf("#%d type %d: %s | options: %s%n", question.getSortIndex(), question.getType(),
                    question.getQuestionStem(), question.getQuestionOption());
        }
    }
}
