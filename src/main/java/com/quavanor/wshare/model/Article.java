/*
 * Holds one feed entry. It is built three ways: from server data with the no-argument constructor,
 * or by wrapping a Baidu or Tencent native ad, where the constructor copies the ad's title,
 * description and image and keeps the ad object. Only the plain fields cross a Parcel, so a
 * parcelled ad item keeps its item_type but loses the ad object.
 */
package com.quavanor.wshare.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mobad.feeds.NativeResponse;
import com.qq.e.ads.nativ.NativeADDataRef;

/**
 * A feed item: an article, or a wrapped native ad (item_type 2 Baidu, 9 Tencent).
 */
public class Article implements Parcelable {
    public String id;
    public String url;
    public String thumb;
    public String title;
    public String description;
    public String catid;
    public String ad_label;
    public String special_id;
    public int ad_id;
    public int item_type;
    /** 0 or 2 open in the detail screen. */
    public int article_type;
    /** The ad objects are neither parcelled nor read from JSON. */
    public transient NativeResponse nativeResponse;
    public transient NativeADDataRef tencentResponse;

    public Article() {
    }

    public Article(NativeResponse response) {
        // Marks the item as a Baidu ad. Code that opens the ad would use nativeResponse for it.
        item_type = 2;
        title = response.getTitle();
        description = response.getDesc();
        thumb = response.getImageUrl();
        nativeResponse = response;
    }

    public Article(NativeADDataRef response) {
        // Marks the item as a Tencent ad. Its image comes from getImgUrl, not getImageUrl.
        item_type = 9;
        title = response.getTitle();
        description = response.getDesc();
        thumb = response.getImgUrl();
        tencentResponse = response;
    }

    /**
     * Reads the eight strings and then the three ints in exactly the order writeToParcel writes
     * them. Adding a field means adding it at the same place in both methods.
     */
    protected Article(Parcel in) {
        id = in.readString();
        url = in.readString();
        thumb = in.readString();
        title = in.readString();
        description = in.readString();
        catid = in.readString();
        ad_label = in.readString();
        special_id = in.readString();
        ad_id = in.readInt();
        item_type = in.readInt();
        article_type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(thumb);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(catid);
        dest.writeString(ad_label);
        dest.writeString(special_id);
        dest.writeInt(ad_id);
        dest.writeInt(item_type);
        dest.writeInt(article_type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds Articles through this creator. After unparcelling, nativeResponse and
     * tencentResponse are null.
     */
    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };
}
