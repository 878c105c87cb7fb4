/*
 * Maps OCR service error codes to constants that pair each code with a readable reason, and falls
 * back to UNKNOWN for codes that are not listed.
 */
package com.common.util.enums.ocr;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Error codes of the OCR service, each with a readable reason.
 */
@Getter
@AllArgsConstructor
public enum OcrErrorMessageEnums {

    /**
     * Matching is case-sensitive, so these two codes, which start with a capital, resolve only
     * when spelled exactly this way.
     */
    MISSING_IMAGE_URL("MissingImageUrl", "没有传入图片,请传入图片URL或图片内容"),
    ILLEGAL_IMAGE_URL("IllegalImageUrl", "图片URL无法下载或下载超时"),
    ILLEGAL_IMAGE_CONTENT("illegalImageContent", "图片内容缺失"),
    ILLEGAL_SUBJECT("illegalSubject", "不支持该学科"),
    ILLEGAL_SIGNATURE("illegalSignature", "请求签名错误"),
    INVALID_STS_TOKEN("invalidStsToken", "STS Token错误"),
    UNMATCHED_IMAGE_TYPE("unmatchedImageType", "图片类型与接口不匹配"),
    NOT_SAFE_IMAGE_URL("notSafeImageUrl", "图片URL不安全"),
    NO_PERMISSION("noPermission", "子账号或角色未授权"),
    OCR_SERVICE_NOT_OPEN("ocrServiceNotOpen", "未开通OCR服务"),
    EXCEEDED_IMAGE_CONTENT("exceededImageContent", "图片大小超过10MB"),
    UNSUPPORTED_IMAGE_FORMAT("unsupportedImageFormat", "图片格式或内容不支持"),
    ILLEGAL_IMAGE_SIZE("illegalImageSize", "图片宽或高不在15到8192像素之间"),
    ALGORITHM_ERROR("algorithmError", "服务端识别失败,请稍后重试"),
    UNKNOWN(null, "未知错误");

    private final String code;

    private final String errorStr;

    /**
     * UNKNOWN's null code is skipped in the scan, so UNKNOWN is returned only as the fallback, and
     * also for a null code.
     */
    public static OcrErrorMessageEnums parseErrorType(String code) {
        for (OcrErrorMessageEnums value : values()) {
            if (value.code != null && value.code.equals(code)) {
                return value;
            }
        }
        return UNKNOWN;
    }
}
