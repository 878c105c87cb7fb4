/*
 * Holds the result handed to callers: one QuestionInfo per recognised question, with its stem, its
 * options text joined together, its order index and its type.
 */
package com.common.util.ocr.vo;

import java.util.List;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class RecognizeEduPaperVo {

    private List<QuestionInfo> questionInfoList;

    @Data
    @Builder
    public static class QuestionInfo {
        private String questionStem;
        private Integer sortIndex;
        private String questionOption;
        private Integer type;
    }
}
