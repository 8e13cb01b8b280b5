/*
 * Holds the user's profile reply, which is read back through UserPrefs.getProfile.
 * FamilyCircleActivity takes fatherId from it to decide whether to load the circle the user
 * belongs to. Only name, sex, birth, phone and code have setters, so those are the only fields
 * local code can change after the reply arrives.
 */
package com.welbebex.mocha.pro.entity;

import com.welbebex.mocha.http.response.BaseResponse;

import java.io.Serializable;

public class ProfileInfo extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int uid;
        private String name;
        private String head;
        private int sex;
        /**
         * Kept alongside the string birthday; setBirth changes only this field, so the two can
         * disagree after a local edit.
         */
        private long birth;
        private String birthday;
        private String email;
        private String phone;
        private String code;
        private int amount;
        private int point;
        private int vipType;
        /**
         * A value of 0 or below means no circle: FamilyCircleActivity asks for the owner only when
         * it is greater than 0, and an absent key reads as 0.
         */
        private int fatherId;

        public int getUid() {
            return uid;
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

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public long getBirth() {
            return birth;
        }

        public void setBirth(long birth) {
            this.birth = birth;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getEmail() {
            return email;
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

        public int getAmount() {
            return amount;
        }

        public int getPoint() {
            return point;
        }

        public int getVipType() {
            return vipType;
        }

        public int getFatherId() {
            return fatherId;
        }
    }
}
