/*
 * Runs OcrUtils end to end against OcrServer, which is started in the same JVM, with one page
 * given both as a stream and as a file URI, and compares each result through view. It also pins
 * how OcrClientUtil.buildResponse flattens a hand-written Data document and which error each bad
 * input raises.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.aliyun.ocr_api20210707.models.RecognizeEduPaperStructedResponse;
import com.aliyun.ocr_api20210707.models.RecognizeEduPaperStructedResponseBody;
import com.aliyun.tea.TeaException;
import com.common.util.enums.ocr.OcrErrorMessageEnums;
import com.common.util.enums.ocr.OcrSubjectEnums;
import com.common.util.ocr.OcrClientUtil;
import com.common.util.ocr.OcrUtils;
import com.common.util.ocr.vo.RecognizeEduPaperVo;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OcrUtilsTest {

    private static final String PAGE = "1. 1 + 1 = ?\nA. 1\nB. 2\n\n2. Name a prime.\n";
    /**
     * Traced through the server, the blank line splits PAGE into two questions. The first has
     * options lines A. and B., so its type is 0 and its options join with no separator. The second
     * has no options, so its type is 1 and its options are empty.
     */
    private static final List<String> QUESTIONS = List.of("0|0|1. 1 + 1 = ?|A. 1B. 2", "1|1|2. Name a prime.|");

    @BeforeAll
    static void startStandIn() throws Exception {
        OcrServer.main(new String[0]);
    }

    /** Each question as "sortIndex|type|stem|options". */
    private static List<String> view(RecognizeEduPaperVo page) {
        // Null fields would print as "null", so the expected strings also require empty options to
        // be "" rather than null.
        return page.getQuestionInfoList().stream().map(q -> q.getSortIndex() + "|" + q.getType() + "|"
                + q.getQuestionStem() + "|" + q.getQuestionOption()).collect(Collectors.toList());
    }

    @Test
    void recognisesPageFromStream() throws Exception {
        assertEquals(QUESTIONS, view(OcrUtils.ocrWithStream(new ByteArrayInputStream(PAGE.getBytes()), OcrSubjectEnums.MATH)));
    }

    @Test
    void recognisesPageFromPicUrl(@TempDir Path dir) throws Exception {
        Path page = Files.writeString(dir.resolve("page.txt"), PAGE);
        assertEquals(QUESTIONS, view(OcrUtils.ocrWithPicUrl(page.toUri().toString(), OcrSubjectEnums.MATH)));
    }

    @Test
    void buildResponseFlattensPartsAndJoinsTextsInOrder() {
        String data = "{'part_info':[{'subject_list':[{'index':5,'type':0,'element_list':[{'type':0,'text':'a'},"
                + "{'type':1,'text':'A.x'},{'type':0,'text':'b'},{'type':1,'text':'B.y'},{'type':3,'text':'answer'}]}]},"
                + "{'subject_list':[{'index':2,'type':1,'element_list':[{'type':0,'text':'c'}]}]}]}";
        RecognizeEduPaperStructedResponse response = new RecognizeEduPaperStructedResponse()
                .setBody(new RecognizeEduPaperStructedResponseBody().setData(data.replace('\'', '"')));

        // Parts flatten in the order given, so index 5 comes before 2. The stems a and b join to
        // "ab", the options join to "A.xB.y", and the type-3 element is dropped.
        assertEquals(List.of("5|0|ab|A.xB.y", "2|1|c|"), view(OcrClientUtil.buildResponse(response)));
    }

    @Test
    void failsWithClearReason() {
        assertEquals("Stream can not be null", assertThrows(IllegalArgumentException.class,
                () -> OcrUtils.ocrWithStream(null, OcrSubjectEnums.MATH)).getMessage());
        assertEquals("Pic url can not be null", assertThrows(IllegalArgumentException.class,
                () -> OcrUtils.ocrWithPicUrl(null, OcrSubjectEnums.MATH)).getMessage());
        // The subject check fires first: an empty URL with a null subject gives this message, not
        // MissingImageUrl.
        assertEquals("Need to specify subjectEnums", assertThrows(IllegalArgumentException.class,
                () -> OcrUtils.ocrWithPicUrl("", null)).getMessage());
        // With no Url and an empty body, the server answers with the code MissingImageUrl.
        assertEquals("MissingImageUrl", assertThrows(TeaException.class,
                () -> OcrUtils.ocrWithPicUrl("", OcrSubjectEnums.MATH)).getCode());

        assertEquals(OcrErrorMessageEnums.ILLEGAL_IMAGE_URL, OcrErrorMessageEnums.parseErrorType("IllegalImageUrl"));
        assertEquals(OcrErrorMessageEnums.UNKNOWN, OcrErrorMessageEnums.parseErrorType("noSuchCode"));
    }
}
