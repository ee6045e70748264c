/*
 * Holds the payload of one share. It is built from explicit values or from an Article, and it can
 * be parcelled so it can be passed to the share screen.
 */
package com.quavanor.wshare.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a share sends: link, title, thumbnail and text, plus the article id and its channel (from).
 */
public class ShareInfo implements Parcelable {
    public String id;
    public String from;
    public String url;
    public String title;
    public String thumb;
    public String description;

    public ShareInfo() {
    }

    /**
     * Leaves id and from null. They are set only by the Article constructor or by parcelling.
     */
    public ShareInfo(String url, String title, String thumb, String description) {
        this.url = url;
        this.title = title;
        this.thumb = thumb;
        this.description = description;
    }

    /**
     * Copies link, title, thumbnail and description from the article, keeps its id, and stores its
     * catid in from. For example, an article with catid "3" gives from "3".
     */
    public ShareInfo(Article article) {
        this(article.url, article.title, article.thumb, article.description);
        id = article.id;
        from = article.catid;
    }

    /**
     * Reads the six strings in the order writeToParcel writes them: id, from, url, title, thumb,
     * description.
     */
    protected ShareInfo(Parcel in) {
        id = in.readString();
        from = in.readString();
        url = in.readString();
        title = in.readString();
        thumb = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(from);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(thumb);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel in) {
            return new ShareInfo(in);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
