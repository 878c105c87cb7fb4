package com.common.util.ocr.vo;

import java.util.List;

import lombok.Data;

/**
 * The service's Data document, as far as this library reads it.
 */
@Data
public class RecognizeDataVo {

    private List<PartInfo> partInfo;

    @Data
    public static class PartInfo {
        private List<Subject> subjectList;
    }

    @Data
    public static class Subject {
        /**
         * All parts' subjects become one flat question list; index becomes sortIndex as is (5
         * stays 5).
         */
        private Integer index;
        private Integer type;
        private List<Element> elementList;
    }

    @Data
    public static class Element {
        private Integer type;
        private String text;
    }
}
