/*
 * Holds the login reply. setData lets local code swap in a whole DataBean, and most DataBean
 * fields have setters so they can be edited in place after the reply arrives; uid, token and
 * agreeTerm have none and change only with a new reply.
 */
package com.welbebex.mocha.pro.entity;

import com.welbebex.mocha.http.response.BaseResponse;

import java.io.Serializable;

/**
 * The login session: data.uid and data.token identify the user on every later request.
 */
public class UserInfo extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Replaces the data as a whole; passing null makes getData return null, so readers of uid and
     * token must check it.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private int uid;
        private String token;
        private String name;
        private String head;
        private String phone;
        private String code;
        private String password;
        private int sex;
        /**
         * Has a setter, so the count can be changed locally without waiting for a new reply.
         */
        private int point;
        /**
         * facebook, google and line are plain strings with setters; each is null when the reply
         * omits it.
         */
        private String facebook;
        private String google;
        private String line;
        /**
         * No setter, so only a new reply changes it; false when the reply omits it.
         */
        private boolean agreeTerm;

        public int getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public String getFacebook() {
            return facebook;
        }

        public void setFacebook(String facebook) {
            this.facebook = facebook;
        }

        public String getGoogle() {
            return google;
        }

        public void setGoogle(String google) {
            this.google = google;
        }

        public String getLine() {
            return line;
        }

        public void setLine(String line) {
            this.line = line;
        }

        public boolean isAgreeTerm() {
            return agreeTerm;
        }
    }
}
