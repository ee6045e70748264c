/*
 * Lists share targets, each with an index, a display label, an icon resource and an isPlatform
 * flag that is true for every constant.
 */
package com.quavanor.wshare.share;

import com.quavanor.wshare.R;

public enum ShareEnum {
    WEIXIN_CIRCLE(0,"微信朋友圈",R.drawable.share_weixin_circle_icon,true),
    WEIXIN(1,"微信",R.drawable.share_weixin_icon,true),
    QZONE(3,"QQ空间",R.drawable.share_qzone_icon,true),
    QQ(4,"手机QQ",R.drawable.share_qq_icon,true),
    COPAY(5,"复制链接",R.drawable.share_copay_icon,true)
    ;
    /**
     * index differs from ordinal() from QZONE onward: QZONE has index 3 but ordinal 2.
     */
    private int index;
    private String name;
    private int iconRes;
    private boolean isPlatform;
    public int getIconRes() {
        return iconRes;
    }
    /**
     * Setters change the single shared constant, so every user of it sees the new value for the
     * rest of the process.
     */
    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
    public int getIndex() {
        return index;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public boolean isPlatform() {
        return isPlatform;
    }
    ShareEnum(int index, String name, int iconRes,boolean isPlatform) {
        this.index = index;
        this.name = name;
        this.iconRes = iconRes;
        this.isPlatform = isPlatform;
    }
    

    @Override
    public String toString() {
        // WEIXIN prints as 1_微信_ followed by its icon resource id.
        return index + "_" + name + "_" + iconRes;
    }
    
    
}
