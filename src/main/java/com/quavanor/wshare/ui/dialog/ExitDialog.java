/*
 * Shows a centered, title-less dialog, 90% of App.screenWidth wide, that presents a native ad's
 * icon, large image, title and description with close and exit controls. onCreate sizes the window
 * first, then sizes the image box through setImageItemSize so it keeps the 640:360 shape inside
 * the dialog's inner width, then fills the views from adItem and wires the clicks. Taps on the
 * image or on the button-text view are forwarded to adItem.onClicked, and exit finishes every
 * activity held by ActivityStack. show and dismiss hand the base-class call to
 * ThreadUtil.runOnMain.
 */
package com.quavanor.wshare.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.ActivityStack;
import com.quavanor.wshare.util.ThreadUtil;
import com.quavanor.wshare.util.DisplayUtil;
import com.quavanor.wshare.util.ImageLoader;
import com.qq.e.ads.nativ.NativeADDataRef;

public class ExitDialog extends Dialog {
    public static final float TENCENT_BIG_WIDTH = 640;
    public static final float TENCENT_BIG_HEIGHT = 360;

    private NativeADDataRef adItem;

    private String btnText;

    public ExitDialog(Context context, NativeADDataRef adItem, String btnText) {
        super(context);
        this.adItem = adItem;
        this.btnText = btnText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView; Android rejects it once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // setImageItemSize repeats this 0.9 factor, so changing one without the other misaligns
        // the image box with the dialog.
        lp.width = (int) (App.screenWidth * 0.9);
        lp.gravity = Gravity.CENTER;
        win.setAttributes(lp);
        // A BitmapDrawable with no bitmap draws nothing, so it replaces the default window frame
        // and only the layout's own background shows.
        win.setBackgroundDrawable(new BitmapDrawable());
        ImageView ivCover=(ImageView)findViewById(R.id.iv_cover);
        ImageLoader.get().loadIcon(ivCover,adItem.getIconUrl());
        ImageView ivThumb = (ImageView) findViewById(R.id.iv_thumb);
        // Ratio 1 makes the image box use the full inner width.
        setImageItemSize(ivThumb, TENCENT_BIG_WIDTH, TENCENT_BIG_HEIGHT, 1f);
        ImageLoader.get().loadImage(ivThumb, adItem.getImgUrl());
        TextView tvTitle = (TextView) findViewById(R.id.tv_name);
        tvTitle.setText(adItem.getTitle());
        TextView tvDesc = (TextView) findViewById(R.id.tv_content);
        TextView tvAd=(TextView)findViewById(R.id.tv_ad);
        tvAd.setText(btnText);
        tvDesc.setText(adItem.getDesc());
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_exit).setOnClickListener(v -> {
            ActivityStack.get().finishAll();
        });
        // Both handlers pass the tapped view itself to the ad item.
        ivThumb.setOnClickListener(v -> adItem.onClicked(v));
        tvAd.setOnClickListener(v -> adItem.onClicked(v));
    }

    /**
     * Example: App.screenWidth 1000 and DisplayUtil.dpToPx 36 give border 72 and inner width 828, so the box is 828x466
     * (465.75 rounded). adWidth must be non-zero.
     */
    public void setImageItemSize(ImageView imageContainer, float adWidth, float adHeight, float imageRatio) {
        // 12dp of padding on each side of the image.
        int border = DisplayUtil.dpToPx(App.getContext(), 12f) * 2;
        // Truncating to int before subtracting matches the width truncation applied to the dialog
        // window.
        float widthScreen = ((int) (App.screenWidth * 0.9)) - border;
        ViewGroup.LayoutParams lp = imageContainer.getLayoutParams();
        lp.width = (int) ((widthScreen * imageRatio) + 0.5f);
        // The height follows the width scaled by adHeight/adWidth, and adding 0.5 before the cast
        // rounds to the nearest pixel.
        lp.height = (int) (widthScreen / adWidth * adHeight * imageRatio + 0.5f);
        imageContainer.requestLayout();
    }

    @Override
    public void dismiss() {
        // The qualified super call is needed inside the lambda, because calling dismiss() here
        // would reach this override again and post itself forever.
        ThreadUtil.runOnMain(() -> ExitDialog.super.dismiss());
    }

    @Override
    public void show() {
        ThreadUtil.runOnMain(() -> ExitDialog.super.show());
    }
}
