/*
 * Wraps the member list in data, which is null when the reply has none. Each entry carries two int
 * ids plus name, head and relat strings, read through getters only.
 */
package com.welbebex.mocha.pro.entity;

import com.welbebex.mocha.http.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the circle-member calls: the members of the user's own circle.
 */
public class CircleNumber extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One member: id is the member's uid, qid the membership id.
     */
    public static class DataBean implements Serializable {
        /**
         * id and qid are both ints, so passing one where the other belongs still compiles. Code
         * that acts on a member must pick the right one.
         */
        private int id;
        private int qid;
        private String name;
        private String head;
        private String relat;

        public int getId() {
            return id;
        }

        public int getQid() {
            return qid;
        }

        public String getName() {
            return name;
        }

        public String getHead() {
            return head;
        }

        public String getRelat() {
            return relat;
        }
    }
}
