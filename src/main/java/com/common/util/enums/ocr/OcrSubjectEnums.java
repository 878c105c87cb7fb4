package com.common.util.enums.ocr;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Subject values the OCR service takes for structured paper recognition.
 */
@Getter
@AllArgsConstructor
public enum OcrSubjectEnums {

    /**
     * Sent values differ in case: DEFAULT sends "default" and the rest send capitalised names.
     */
    DEFAULT("default"),
    MATH("Math"),
    CHINESE("Chinese"),
    ENGLISH("English"),
    PHYSICS("Physics"),
    CHEMISTRY("Chemistry"),
    BIOLOGY("Biology"),
    HISTORY("History"),
    GEOGRAPHY("Geography"),
    POLITICS("Politics");

    private final String subject;
}
