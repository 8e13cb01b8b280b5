/*
 * Questionnaire reply as the server sends it: data holds the id, the info text and the question
 * list, and each question holds its text and options. QuestionnaireShowEntity has the same shape
 * with a chosen answer added.
 */
package com.welbebex.mocha.pro.function.entity;

import com.welbebex.mocha.http.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class QuestionnaireEntity extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * id of the questionnaire, info text shown above the questions, tm the questions.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String info;
        /**
         * Null, not empty, when the reply has no question array, so callers check it before
         * iterating.
         */
        private List<QuestionItemBean> tm;

        public int getId() {
            return id;
        }

        public String getInfo() {
            return info;
        }

        public List<QuestionItemBean> getTm() {
            return tm;
        }
    }

    /**
     * One question: tm is its text, options the answers to choose from.
     */
    public static class QuestionItemBean implements Serializable {
        private String tm;
        private List<String> options;

        public String getTm() {
            return tm;
        }

        public List<String> getOptions() {
            return options;
        }
    }
}
