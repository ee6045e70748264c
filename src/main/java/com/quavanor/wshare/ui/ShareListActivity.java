/*
 * Shows a full-width sheet of share targets, anchored to the bottom of the screen, for a ShareInfo
 * passed in the launching Intent under "share_info". onCreate sizes the window, then initData gets
 * the QQ and Weixin handlers from AuthorizeManager, reads the extra and binds one click listener
 * per target row through getShareListener. Most listeners hand mInfo to the matching handler. On
 * success they report the share, post a ShareEvent and close the sheet; the copy row instead puts
 * the url on the clipboard. A tap outside the window, a back press or any activity result also
 * closes the sheet, and every finish plays the pop_out animation.
 */
package com.quavanor.wshare.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.annotation.Id;
import com.quavanor.wshare.annotation.util.ViewHelper;
import com.quavanor.wshare.event.ShareEvent;
import com.quavanor.wshare.model.ShareInfo;
import com.quavanor.wshare.model.ShareRecord;
import com.quavanor.wshare.preference.preference.Preference;
import com.quavanor.wshare.provider.BusProvider;
import com.quavanor.wshare.share.AuthorizeManager;
import com.quavanor.wshare.share.ShareEnum;
import com.quavanor.wshare.share.impl.TencentQQImpl;
import com.quavanor.wshare.share.impl.WeixinImpl;
import com.quavanor.wshare.share.listener.AuthListener;
import com.quavanor.wshare.util.ShareUtil;
import com.quavanor.wshare.util.LogUtil;
import com.quavanor.wshare.util.ToastUtil;
import com.quavanor.wshare.util.CommonUtil;

/**
 * 分享列表
 */
public class ShareListActivity extends MyActivity {
    @Id(id = R.id.tv_desc1)
    private TextView desc1;
    @Id(id = R.id.tv_desc3)
    private TextView desc3;

    /**
     * These stay null when getIntent() returns null, which is why onActivityResult checks the QQ
     * handler before forwarding to it.
     */
    private TencentQQImpl mTentctenQQ;
    private WeixinImpl mWeixin;

    /**
     * The share payload from the intent extra. It is null when the extra is absent, and then every
     * row is bound to a null listener and does nothing.
     */
    ShareInfo mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_list);
        // initData writes to desc1 and desc3, so this runs after setContentView and before
        // initData.
        ViewHelper.init(this);
        Window dialogWindow = getWindow();
        // MATCH_PARENT width, WRAP_CONTENT height and bottom gravity make the window a sheet
        // sitting along the bottom edge.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);

        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
            mTentctenQQ = AuthorizeManager.get().getTencentQQ(this);
            mWeixin = AuthorizeManager.get().getTencentWx(this);

            // mInfo must be read before the listeners are built, because getShareListener checks
            // it once, at bind time. If this line moved below the bindings, every row would get a
            // null listener.
            mInfo = intent.getParcelableExtra("share_info");
            findViewById(R.id.ll_item1).setOnClickListener(getShareListener(ShareEnum.WEIXIN_CIRCLE));
            findViewById(R.id.ll_item2).setOnClickListener(getShareListener(ShareEnum.WEIXIN));
            findViewById(R.id.ll_item3).setOnClickListener(getShareListener(ShareEnum.QZONE));
            findViewById(R.id.ll_item4).setOnClickListener(getShareListener(ShareEnum.QQ));
            findViewById(R.id.ll_item5).setOnClickListener(getShareListener(ShareEnum.COPAY));

            // Preference keys 29 and 31 override the two descriptions, falling back to the string
            // resources when unset.
            desc1.setText(Preference.getString(29, App.string(R.string.share_desc1)));

            desc3.setText(Preference.getString(31, App.string(R.string.share_desc3)));
        }
    }

    private View.OnClickListener getShareListener(final ShareEnum shareMode) {
        // The null check runs when the listener is created, not on click, so a later change to
        // mInfo does not rebind the rows.
        return mInfo == null ? null : v -> {
            // The second argument to ShareUtil.reportShare differs per target: 1 for circle, 2 for WEIXIN, 4 for
            // QZONE and 5 for QQ. Every success path ends by posting ShareEvent with the share id
            // and closing the sheet.
            switch (shareMode){
                case WEIXIN:
                    mWeixin.share(ShareListActivity.this, mInfo, () -> {
                        ShareUtil.reportShare(mInfo.id, 2, mInfo.from, () -> {
                            BusProvider.post(new ShareEvent(mInfo.id));
                            finish();
                        });
                    });
                    break;
                case WEIXIN_CIRCLE:
                    // Only the circle target fetches the thumbnail, and it does so before the
                    // share check runs.
                    ShareUtil.downloadThumb(mInfo.thumb);
                    // Each target reads three ints that default to 0: keys 28, 35 and 37 here, and
                    // 30, 34 and 36 for QZONE. The fifth argument to CommonUtil.checkShare is 1 here and 2 there,
                    // matching the ShareRecord type.
                    int countWx = Preference.getInt(28, 0);
                    int spaceWx = Preference.getInt(35, 0);
                    int maskWx = Preference.getInt(37, 0);
                    // The callback gets an info object whose userid is used for the ShareRecord
                    // saved after a successful share. For example, a userid of "42" becomes Long
                    // 42 with type 1.
                    CommonUtil.checkShare(countWx, spaceWx,
                            maskWx, mInfo.id, 1, info -> {
                                mWeixin.shareWx(mInfo, false, () -> {
                                    ShareUtil.reportShare(mInfo.id, 1, mInfo.from, () -> {
                                        BusProvider.post(new ShareEvent(mInfo.id));
                                        finish();
                                    });

                                    // The record is saved right after the report starts, without
                                    // waiting for the report's callback.
                                    new ShareRecord(Long.valueOf(info.userid), mInfo.id,
                                            1).save();
                                });
                            });
                    break;
                case QZONE:
                    int countQz = Preference.getInt(30, 0);
                    int spaceQz = Preference.getInt(34, 0);
                    int maskQz = Preference.getInt(36, 0);
                    CommonUtil.checkShare(countQz, spaceQz,
                            maskQz, mInfo.id, 2, info -> {
                                // The listener is set before shareToQzone so that completion
                                // reaches this callback. onFail is empty, so a failed or cancelled
                                // share leaves the sheet open.
                                mTentctenQQ.setAuthListener(new AuthListener() {
                                    @Override
                                    public void onComplete(Object data) {
                                        ShareUtil.reportShare(mInfo.id, 4, mInfo.from, () -> {
                                            BusProvider.post(new ShareEvent(mInfo.id));
                                            finish();
                                        });

                                        new ShareRecord(Long.valueOf(info.userid), mInfo.id,
                                                2).save();
                                    }

                                    @Override
                                    public void onFail(boolean isCanceled, Exception e) {

                                    }
                                });
                                mTentctenQQ.shareToQzone(ShareListActivity.this, mInfo);
                            });
                    break;
                case QQ:
                    // QQ skips checkShare and saves no ShareRecord, unlike QZONE, though it uses
                    // the same handler and listener pattern.
                    mTentctenQQ.setAuthListener(new AuthListener() {
                        @Override
                        public void onComplete(Object data) {
                            ShareUtil.reportShare(mInfo.id, 5, mInfo.from, () -> {
                                BusProvider.post(new ShareEvent(mInfo.id));
                                finish();
                            });
                        }

                        @Override
                        public void onFail(boolean isCanceled, Exception e) {

                        }
                    });
                    mTentctenQQ.share(ShareListActivity.this, mInfo);
                    break;
                case COPAY:
                    copyLink();
                    break;
            }
        };
    }

    private void copyLink() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
        if (mInfo != null) {
            cmb.setText(mInfo.url);
            ToastUtil.showShort(App.string(R.string.copy_suc));
        } else {
            ToastUtil.showShort(App.string(R.string.copy_error));
        }
        // The sheet closes whether or not the copy happened.
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        try {
            // Only an ACTION_DOWN outside the window closes the sheet. Moves and ups outside it
            // still go to the superclass.
            result = event.getAction() == MotionEvent.ACTION_DOWN
                    && isOutOfBounds(this, event);
            if (result) {
                finish();
            } else {
                result = super.onTouchEvent(event);
            }
        } catch (Exception e) {
            // Any exception is logged, and the event is reported as unhandled.
            LogUtil.w(e.getMessage());
            result = false;
        }
        return result;
    }

    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // The slop widens the window for this test. With slop 16 and width 1080, x = 1100 is
        // outside (greater than 1096), but x = 1090 is not. Negative coordinates mean the tap was
        // left of or above the window.
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called explicitly after the superclass handles back, so the sheet always
        // closes with the pop_out transition.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mTentctenQQ != null) {
            // Every result is forwarded to the QQ handler whatever its request code, and then the
            // sheet closes even if the result belonged to another target.
            mTentctenQQ.onActivityResult(requestCode, resultCode, data);
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The animation is set after super.finish so that it replaces the default exit transition.
        overridePendingTransition(R.anim.anim_not_change, R.anim.pop_out);
    }
}
