/*
 * Bottom-anchored share sheet that takes a ShareInfo and display options from the launching Intent
 * and builds one tappable item for each ShareEnum constant not listed in an optional string-array
 * resource. Platform items fill the first row; the rest fill a second row, which is shown with its
 * divider only when it has items. A tap is sent to the WeChat or QQ implementation, or copies the
 * link. For article shares, a successful share reports through ShareUtil.reportShare, then posts a
 * ShareEvent on the bus and closes. Any close goes through the overridden finish, so every exit
 * plays the same animation.
 */
package com.quavanor.wshare.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.annotation.Id;
import com.quavanor.wshare.annotation.util.ViewHelper;
import com.quavanor.wshare.event.ShareEvent;
import com.quavanor.wshare.model.ShareInfo;
import com.quavanor.wshare.model.ShareViewItem;
import com.quavanor.wshare.provider.BusProvider;
import com.quavanor.wshare.share.AuthorizeManager;
import com.quavanor.wshare.share.ShareEnum;
import com.quavanor.wshare.share.impl.TencentQQImpl;
import com.quavanor.wshare.share.impl.WeixinImpl;
import com.quavanor.wshare.share.listener.AuthListener;
import com.quavanor.wshare.util.ShareUtil;
import com.quavanor.wshare.util.LogUtil;
import com.quavanor.wshare.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分享的平台
 */
public class ShareActivity extends MyActivity {
    @Id(id = R.id.ll_platform_share)
    private LinearLayout mPlatformShare;
    @Id(id = R.id.ll_universal_share)
    private LinearLayout mUniversalShare;
    @Id(id = R.id.line)
    private View line;
    /**
     * Kept as a field so onActivityResult can forward QQ results to the same instance that started
     * the share.
     */
    private TencentQQImpl mTentctenQQ;
    ShareInfo mInfo;
    boolean shareArticle;
    private WeixinImpl mWeixin;
    /**
     * Resource id of a string array naming items to hide, or -1 when the Intent carries none.
     */
    private int hideArrayStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ViewHelper.init(this);
        Window window = getWindow();
        // Full width and content height, anchored to the bottom edge, so the window sits as a
        // sheet at the bottom of the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        initData();
    }

    private void initData() {
        Intent i = getIntent();
        if (i != null) {
            // The cancel button and every item are wired only when an Intent is present.
            findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
            mTentctenQQ = AuthorizeManager.get().getTencentQQ(this);
            mWeixin = AuthorizeManager.get().getTencentWx(this);
            // Null when the extra is absent; getShare then returns null listeners, so tapping an
            // item does nothing.
            mInfo = i.getParcelableExtra("share_info");
            // Defaults to true, so reporting and auto-close happen unless the caller passes false.
            shareArticle = i.getBooleanExtra("isArticle", true);
            hideArrayStr = i.getIntExtra("hideArrayStr", -1);
            ArrayList<ShareViewItem> platformShare = new ArrayList<>();
            ArrayList<ShareViewItem> universalShare = new ArrayList<>();
            List<String> hideItems = getHideItems(hideArrayStr);
            for (ShareEnum item : ShareEnum.class.getEnumConstants()) {
                ShareViewItem shareViewItem = new ShareViewItem();
                shareViewItem.setIconRes(item.getIconRes());
                shareViewItem.setShareItem(item.getName());
                shareViewItem.setEnumName(item.name());
                // Matching uses the display name from getName(), not the constant name, so the
                // hide array must hold those display strings.
                if (!hideItems.contains(item.getName())) {
                    if (item.isPlatform()) {
                        platformShare.add(shareViewItem);
                    } else {
                        universalShare.add(shareViewItem);
                    }
                }
            }
            // The platform row is always built, even when every platform item is hidden.
            initView(mPlatformShare, platformShare);
            // The list is never null here; only its size decides whether the second row and
            // divider appear.
            if (universalShare != null && universalShare.size() > 0) {
                initView(mUniversalShare, universalShare);
                line.setVisibility(View.VISIBLE);
                mUniversalShare.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.GONE);
                mUniversalShare.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Inflates one item per entry without attaching it, then adds it, so items appear in ShareEnum
     * declaration order.
     */
    private void initView(LinearLayout layout, ArrayList<ShareViewItem> platformShare) {
        for (ShareViewItem item : platformShare) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_share, layout, false);
            ViewHolder holder = new ViewHolder();
            // Fills the holder's @Id fields from the freshly inflated item view rather than from
            // the activity.
            ViewHelper.init(holder, view, false);
            if (item != null) {
                holder.imageview.setImageResource(item.getIconRes());
                holder.title.setText(item.getShareItem());
                holder.shareItem.setOnClickListener(getShare(item.getEnumName()));
            }
            layout.addView(view);
        }
    }

    /**
     * The content argument is the enum constant name from name(), so valueOf below always resolves
     * it.
     */
    private View.OnClickListener getShare(final String content) {
        if (mInfo == null) return null;
        return v -> {
            ShareEnum enumResult = ShareEnum.valueOf(content);
            switch (enumResult) {
                case WEIXIN:
                    // For articles, the result is reported through ShareUtil.reportShare with a number that
                    // differs per platform. The event is posted and the screen closed only inside
                    // that callback, so non-article shares leave this screen open.
                    mWeixin.share(this, mInfo, () -> {//分享回调
                        if (shareArticle) {
                            ShareUtil.reportShare(mInfo.id, 2, mInfo.from, () -> {
                                BusProvider.post(new ShareEvent(mInfo.id));
                                finish();
                            });
                        }
                    });
                    break;
                case WEIXIN_CIRCLE:
                    // Moments sharing goes through shareWx with false and reports number 1, while
                    // the chat case above reports 2.
                    mWeixin.shareWx(mInfo, false, () -> {//分享回调
                        if (shareArticle) {
                            ShareUtil.reportShare(mInfo.id, 1, mInfo.from, () -> {
                                BusProvider.post(new ShareEvent(mInfo.id));
                                finish();
                            });
                        }
                    });
                    break;
                case QQ:
                    // The listener is replaced on each tap, so only the most recent QQ share's
                    // callback runs; onFail is empty, so a failed or cancelled share leaves the
                    // sheet open.
                    mTentctenQQ.setAuthListener(new AuthListener() {

                        @Override
                        public void onComplete(Object response) {
                            if (shareArticle) {
                                ShareUtil.reportShare(mInfo.id, 5, mInfo.from, () -> {
                                    BusProvider.post(new ShareEvent(mInfo.id));
                                    finish();
                                });
                            }
                        }

                        @Override
                        public void onFail(boolean cance, Exception e) {

                        }
                    });
                    // The QQ result arrives later through onActivityResult, which forwards it and
                    // triggers the listener above.
                    mTentctenQQ.share(this, mInfo);
                    break;
                case QZONE:
                    mTentctenQQ.setAuthListener(new AuthListener() {
                        @Override
                        public void onComplete(Object response) {
                            if (shareArticle) {
                                // Qzone shares report number 4, while chat shares to QQ report 5.
                                ShareUtil.reportShare(mInfo.id, 4, mInfo.from, () -> {
                                    BusProvider.post(new ShareEvent(mInfo.id));
                                    finish();
                                });
                            }
                        }

                        @Override
                        public void onFail(boolean cance, Exception e) {
                        }
                    });
                    mTentctenQQ.shareToQzone(this, mInfo);
                    break;
                case COPAY:
                    // Copying needs no platform callback, so it completes and closes at once.
                    copyLink();
                    break;
                default:
                    break;
            }
        };
    }

    private ArrayList<String> getHideItems(int hideArrayStr) {
        ArrayList<String> list = new ArrayList<>();
        // Any value of zero or below, including the -1 default, means nothing is hidden.
        if (hideArrayStr > 0) {
            List<String> hideArray = null;
            try {
                // An exception from resolving the id is swallowed, leaving the list empty so every
                // item is shown.
                hideArray = Arrays.asList(getResources().getStringArray(hideArrayStr));
            } catch (Exception e) {

            }
            if (hideArray != null && !hideArray.isEmpty()) {
                list.addAll(hideArray);
            }
        }
        return list;
    }

    private void copyLink() {
        ClipboardManager clip = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        if (mInfo != null) {
            clip.setText(mInfo.url);
            // The sheet closes after either toast, whether or not a link was copied.
            ToastUtil.showShort(App.string(R.string.copy_suc));
        } else {
            ToastUtil.showShort(App.string(R.string.copy_error));
        }
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stays false if an exception is thrown; the exception is logged and the touch reported as
        // unhandled.
        boolean flag = false;
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    && isOutOfBounds(ShareActivity.this, event)) {
                finish();
                flag = true;
            } else {
                flag = super.onTouchEvent(event);
            }
        } catch (Exception e) {
            LogUtil.w(e.getMessage());
        }

        return flag;
    }


    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decor = context.getWindow().getDecorView();
        // Coordinates are relative to the window, and the slop extends every edge outward; with
        // slop 16 and a 1080-wide decor, x from -16 to 1096 counts as inside.
        return (x < -slop) || (y < -slop)
                || (x > (decor.getWidth() + slop))
                || (y > (decor.getHeight() + slop));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the QQ implementation process its result and call the AuthListener before the sheet
        // closes.
        if (mTentctenQQ != null) {
            mTentctenQQ.onActivityResult(requestCode, resultCode, data);
        }
        // Closes after any result, whatever its request code.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the exit animation applies to every close path, including
        // outside taps, cancel and back.
        overridePendingTransition(R.anim.anim_not_change, R.anim.pop_out);
    }

    public class ViewHolder {
        @Id(id = R.id.iv_share_img)
        ImageView imageview;
        @Id(id = R.id.tv_share_title)
        TextView title;
        @Id(id = R.id.line)
        private View view;
        @Id(id = R.id.ll_share_item)
        LinearLayout shareItem;
    }
}
