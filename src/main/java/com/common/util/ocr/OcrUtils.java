/*
 * Serves as the entry point for paper OCR: each method rejects a null input or subject through
 * ZAssert, then runs the recognition call in OcrClientUtil and converts its response into a
 * RecognizeEduPaperVo in one step.
 */
package com.common.util.ocr;

import com.common.util.enums.ocr.OcrSubjectEnums;
import com.common.util.exception.ZAssert;
import com.common.util.ocr.vo.RecognizeEduPaperVo;

import java.io.InputStream;
import java.util.Objects;

public class OcrUtils {

    public static RecognizeEduPaperVo ocrWithStream(InputStream stream , OcrSubjectEnums subjectEnums) throws Exception {
        ZAssert.isTrue(Objects.nonNull(stream) , "Stream can not be null");
        ZAssert.isTrue(Objects.nonNull(subjectEnums) , "Need to specify subjectEnums");
        return OcrClientUtil.buildResponse(OcrClientUtil.recognizeEduPaperWithStream(stream, subjectEnums));
    }

    /**
     * Only null is rejected here; a blank url is passed on to the OCR request unchanged.
     */
    public static RecognizeEduPaperVo ocrWithPicUrl(String url , OcrSubjectEnums subjectEnums) throws Exception {
        ZAssert.isTrue(Objects.nonNull(url) , "Pic url can not be null");
        ZAssert.isTrue(Objects.nonNull(subjectEnums) , "Need to specify subjectEnums");
        return OcrClientUtil.buildResponse(OcrClientUtil.recognizeEduPaperWithPic(url, subjectEnums));
    }
}
