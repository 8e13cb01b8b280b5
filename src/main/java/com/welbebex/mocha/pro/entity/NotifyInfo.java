/*
 * A mutable two-field event: the sender fills type and msg through the setters before passing it
 * on, and both stay null until set.
 */
package com.welbebex.mocha.pro.entity;

import java.io.Serializable;

/**
 * Local event passed through LanguageNotifier: type names the event ("pay", "cost", "exit", ...),
 * msg is the text to show.
 */
public class NotifyInfo implements Serializable {
    private String type;
    private String msg;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
