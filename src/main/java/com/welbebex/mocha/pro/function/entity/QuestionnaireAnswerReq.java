/*
 * Request for a questionnaire answer: the questionnaire id plus the answered items. getAnswerJson
 * serializes only the answer list, using a fresh Gson each time, so a null list becomes the text
 * null.
 */
package com.welbebex.mocha.pro.function.entity;

import com.google.gson.Gson;

import java.util.List;

public class QuestionnaireAnswerReq {
    //问卷ID
    int id;
    //答案
    List<QuestionnaireShowEntity.ItemShowModel> answer;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<QuestionnaireShowEntity.ItemShowModel> getAnswer() {
        return answer;
    }

    public void setAnswer(List<QuestionnaireShowEntity.ItemShowModel> answer) {
        this.answer = answer;
    }

    public String getAnswerJson() {
        return new Gson().toJson(answer);
    }
}
