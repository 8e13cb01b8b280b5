/*
 * An immutable pair stored on an option row's view, so a single click handler can read back which
 * question and which option were tapped.
 */
package com.welbebex.mocha.pro.function.entity;

/**
 * View tag of one option row: the question's position in the list and the option's text.
 */
public class QuestionnaireClickTag {
    private int position;
    private String option;

    public QuestionnaireClickTag(int position, String option) {
        this.position = position;
        this.option = option;
    }

    public int getPosition() {
        return position;
    }

    public String getOption() {
        return option;
    }
}
