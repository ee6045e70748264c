/*
 * Holds an icon, a label and an enum name for one share-sheet cell, set and read through plain
 * accessors.
 */
package com.quavanor.wshare.model;

/**
 * One cell of the share sheet.
 */
public class ShareViewItem {
    private int iconRes;
    private String shareItem;
    private String enumName;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getShareItem() {
        return shareItem;
    }

    public void setShareItem(String shareItem) {
        this.shareItem = shareItem;
    }

    public String getEnumName() {
        return enumName;
    }

    public void setEnumName(String enumName) {
        this.enumName = enumName;
    }
}
