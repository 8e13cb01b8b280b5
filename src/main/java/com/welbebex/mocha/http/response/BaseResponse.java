/*
 * Holds the two fields that every reply shares. status has no setter here, while resmsg can be
 * replaced through setResmsg.
 */
package com.welbebex.mocha.http.response;

import java.io.Serializable;

/**
 * Root of every JSON reply: status 0 means success, any other value is an error code that
 * ApiClient.getErrorMessage turns into a message; resmsg is the server's own text.
 */
public class BaseResponse implements Serializable {
    /**
     * A primitive int, so a reply that lacks this key reads 0, which is the success value.
     */
    private int status;
    private String resmsg;

    public int getStatus() {
        return status;
    }

    public String getResmsg() {
        return resmsg;
    }

    public void setResmsg(String resmsg) {
        this.resmsg = resmsg;
    }
}
