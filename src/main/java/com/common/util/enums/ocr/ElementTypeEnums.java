package com.common.util.enums.ocr;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Element type codes in the service's answer.
 */
@Getter
@AllArgsConstructor
public enum ElementTypeEnums {

    /**
     * Compared with Element.type; other codes, such as 3, match neither.
     */
    QUESTION_STEM(0),
    QUESTION_OPTIONS(1);

    private final Integer type;
}
