/*
 * Holds a message and can be passed between screens as a Parcelable.
 */
package com.quavanor.wshare.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notice or system message.
 */
public class AppMessage implements Parcelable {
    public String title;
    public String content;
    /** Seconds since 1970. */
    public long add_time;
    /** 1 when the detail can be opened. */
    public int can_view;

    public AppMessage() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: title, content, add_time, can_view.
     * Both methods must change together.
     */
    protected AppMessage(Parcel in) {
        title = in.readString();
        content = in.readString();
        add_time = in.readLong();
        can_view = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(add_time);
        dest.writeInt(can_view);
    }

    @Override
    public int describeContents() {
        // There are no file descriptors in the parcel, so no content flags.
        return 0;
    }

    public static final Creator<AppMessage> CREATOR = new Creator<AppMessage>() {
        @Override
        public AppMessage createFromParcel(Parcel in) {
            return new AppMessage(in);
        }

        @Override
        public AppMessage[] newArray(int size) {
            return new AppMessage[size];
        }
    };
}
