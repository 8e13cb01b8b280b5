/*
 * Serializable holder for one message entry: its text, an order flag, a message type, a money
 * amount, an order number and a publish time. Being Serializable lets it travel as an Intent
 * extra. The flag and type are plain ints and money stays a string, so nothing is checked or
 * parsed here.
 */
package com.welbebex.mocha.pro.entity;

import java.io.Serializable;

public class MsgOtherItemMode implements Serializable {

    private String content;
    private int isOrderMsg;//是否是订单消息
    private int messageType;
    private String money;
    private String orderNo;
    /**
     * Stored as a long and returned unchanged.
     */
    private long publishDate;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsOrderMsg() {
        return isOrderMsg;
    }

    public void setIsOrderMsg(int isOrderMsg) {
        this.isOrderMsg = isOrderMsg;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public long getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(long publishDate) {
        this.publishDate = publishDate;
    }
}
