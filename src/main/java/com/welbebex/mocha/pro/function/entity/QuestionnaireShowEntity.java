/*
 * Mutable form of the questionnaire: id and the item list are filled through the setters, and each
 * item's choose is set as options are tapped.
 */
package com.welbebex.mocha.pro.function.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The questionnaire as the answer screen holds it; each item also keeps the chosen option, and
 * the items are sent back as the answer JSON.
 */
public class QuestionnaireShowEntity implements Serializable {
    private int id;
    private List<ItemShowModel> tm;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<ItemShowModel> getTm() {
        return tm;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show up here.
     */
    public void setTm(List<ItemShowModel> tm) {
        this.tm = tm;
    }

    public static class ItemShowModel implements Serializable {
        private String tm;
        private List<String> options;
        /**
         * Null until setChoose is called, so a question nobody answered still holds null.
         */
        private String choose;

        public String getTm() {
            return tm;
        }

        public void setTm(String tm) {
            this.tm = tm;
        }

        public List<String> getOptions() {
            return options;
        }

        public void setOptions(List<String> options) {
            this.options = options;
        }

        public String getChoose() {
            return choose;
        }

        public void setChoose(String choose) {
            this.choose = choose;
        }
    }
}
