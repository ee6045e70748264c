/*
 * Holds a paid sharing task together with what it shares and the reward state of each platform. It
 * can be parcelled, and it carries a nested ShareInfo and a list of SharePlatform entries.
 */
package com.quavanor.wshare.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A paid sharing task: a web page (task_type 1) or an advertorial (2) of text (content_type 1) or an image (2).
 */
public class HighPriceTask implements Parcelable {
    public String id;
    public int task_type;
    public String content;
    public int content_type;
    public ShareInfo share;
    public ArrayList<SharePlatform> share_list;

    public HighPriceTask() {
    }

    protected HighPriceTask(Parcel in) {
        id = in.readString();
        task_type = in.readInt();
        content = in.readString();
        content_type = in.readInt();
        // Uses ShareInfo's class loader so the nested parcelable can be found. A null share
        // written by writeParcelable reads back as null.
        share = in.readParcelable(ShareInfo.class.getClassLoader());
        // Reads the list written by writeTypedList. A null list comes back null, not empty.
        share_list = in.createTypedArrayList(SharePlatform.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(task_type);
        dest.writeString(content);
        dest.writeInt(content_type);
        // The field order here, with the two nested values last, must match the Parcel
        // constructor.
        dest.writeParcelable(share, flags);
        dest.writeTypedList(share_list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HighPriceTask> CREATOR = new Creator<HighPriceTask>() {
        @Override
        public HighPriceTask createFromParcel(Parcel in) {
            return new HighPriceTask(in);
        }

        @Override
        public HighPriceTask[] newArray(int size) {
            return new HighPriceTask[size];
        }
    };
}
