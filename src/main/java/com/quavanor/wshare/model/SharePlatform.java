/*
 * Holds the reward state of one platform of a high-price task. It can be parcelled inside
 * HighPriceTask's share_list, and it is read-only to other classes through getters.
 */
package com.quavanor.wshare.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One platform of a high-price task: id (1 moments, 2 WeChat, 4 Qzone, 5 QQ), status (1 shared) and reward.
 */
public class SharePlatform implements Parcelable {
    private int id;
    private int status;
    private String money;

    public SharePlatform() {
    }

    /**
     * Reads in write order: id, status, money.
     */
    protected SharePlatform(Parcel in) {
        id = in.readInt();
        status = in.readInt();
        money = in.readString();
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The reward is a string exactly as received, not a number.
     */
    public String getMoney() {
        return money;
    }

    /**
     * Each field is written once, and the Parcel constructor reads them back in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(status);
        dest.writeString(money);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SharePlatform> CREATOR = new Creator<SharePlatform>() {
        @Override
        public SharePlatform createFromParcel(Parcel in) {
            return new SharePlatform(in);
        }

        @Override
        public SharePlatform[] newArray(int size) {
            return new SharePlatform[size];
        }
    };
}
