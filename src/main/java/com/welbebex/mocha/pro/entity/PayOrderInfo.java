/*
 * Carries one order's power bank id, start time, end time, duration and order number, all as
 * strings, and implements Parcelable so it can travel in an Intent or Bundle. writeToParcel and
 * the Parcel constructor must handle the five fields in the same order, and CREATOR is how the
 * platform rebuilds instances.
 */
package com.welbebex.mocha.pro.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PayOrderInfo implements Parcelable {
    private String powerBankId;
    private String startTime;
    private String endTime;
    private String duration;
    private String orderNo;

    /**
     * Leaves every field null until it is set; writeString and readString carry those nulls
     * through.
     */
    public PayOrderInfo() {

    }

    public PayOrderInfo(String powerBankId, String startTime, String endTime, String duration, String orderNo) {
        this.powerBankId = powerBankId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.orderNo = orderNo;
    }

    public String getPowerBankId() {
        return powerBankId;
    }

    public void setPowerBankId(String powerBankId) {
        this.powerBankId = powerBankId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }


    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor: swapping startTime and endTime in only one
        // of the two would load each value into the other field.
        dest.writeString(powerBankId);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(duration);
        dest.writeString(orderNo);
    }

    protected PayOrderInfo(Parcel in) {
        powerBankId = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        duration = in.readString();
        orderNo = in.readString();
    }

    public static final Parcelable.Creator<PayOrderInfo> CREATOR = new Parcelable.Creator<PayOrderInfo>() {
        @Override
        public PayOrderInfo createFromParcel(Parcel source) {
            return new PayOrderInfo(source);
        }

        @Override
        public PayOrderInfo[] newArray(int size) {
            // Used when an array of these is unparceled; its entries start out null.
            return new PayOrderInfo[size];
        }
    };
}
