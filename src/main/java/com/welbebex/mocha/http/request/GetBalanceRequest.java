/*
 * Builds a balance query through setters alone. Each field starts null and keeps the last string
 * it was given, with no check on its content.
 */
package com.welbebex.mocha.http.request;

/**
 * Query of a circle balance: uid is the member, fid the circle owner and type "1" when the
 * member asks for its own balance in the owner's circle. Unset fields are left out.
 */
public class GetBalanceRequest {
    private String type;
    private String fid;
    private String uid;

    public void setType(String type) {
        this.type = type;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
