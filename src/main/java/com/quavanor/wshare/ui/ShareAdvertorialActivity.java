/*
 * Shows one task's shareable content, either a text or a scaled, tappable image, above a row of
 * share buttons built from the task's share list, and reports each finished share to the server.
 * go puts the task into the intent. onCreate reads it back, builds a ShareInfo from its share
 * field, sets up the QQ and WeChat engines, and then fills in the content and the button row.
 * Tapping a platform not yet shared runs that platform's share call. On success shareCallBack
 * sends back_task with the task id and platform id, shows a toast, posts a ShareEvent and closes
 * the screen. initShareEngin must run before initSharePlatform, because the click handlers use
 * mWeixin and mTentctenQQ.
 */
package com.quavanor.wshare.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.annotation.Id;
import com.quavanor.wshare.annotation.util.ViewHelper;
import com.quavanor.wshare.event.ShareEvent;
import com.quavanor.wshare.model.HighPriceTask;
import com.quavanor.wshare.model.ShareInfo;
import com.quavanor.wshare.model.SharePlatform;
import com.quavanor.wshare.provider.BusProvider;
import com.quavanor.wshare.rxhttp.RxHttp;
import com.quavanor.wshare.share.AuthorizeManager;
import com.quavanor.wshare.share.impl.TencentQQImpl;
import com.quavanor.wshare.share.impl.WeixinImpl;
import com.quavanor.wshare.share.listener.AuthListener;
import com.quavanor.wshare.ui.dialog.SavePicDialog;
import com.quavanor.wshare.util.LogUtil;
import com.quavanor.wshare.util.ToastUtil;
import com.quavanor.wshare.util.DisplayUtil;
import com.quavanor.wshare.util.ImageLoader;
import com.quavanor.wshare.util.JsonUtil;
import com.quavanor.wshare.widget.CenterTextView;
import com.quavanor.wshare.widget.DivideLinearLayout;
import com.quavanor.wshare.widget.TitleBar;

import java.util.ArrayList;

@TitleBarActivity.ToolBar(title = R.string.share_detail)
public class ShareAdvertorialActivity extends TitleBarActivity {
    /**
     * Intent extra key written by go and read by onCreate, so the task only arrives if both use
     * this same key.
     */
    private static final String HIGH_PRICE_TASK = "highPriceTask";



    @Id(id = R.id.ll_menu1)
    private DivideLinearLayout ll_menu1;
    /**
     * Visible only when there is share info and a non-empty platform list. Otherwise it is set to
     * GONE.
     */
    @Id(id = R.id.ll_menu2)
    private LinearLayout ll_menu2;


    /**
     * Holds the image and is shown only for content_type 2.
     */
    @Id(id = R.id.sc_img)
    private ScrollView sc_img;
    @Id(id = R.id.iv_share_img)
    private ImageView mShareImg;
    @Id(id = R.id.iv_share_txt)
    private TextView mShareTxt;
    /**
     * The QQ engine's auth listener is replaced on every QQ or Qzone tap, so the most recent tap's
     * listener handles the next result.
     */
    private TencentQQImpl mTentctenQQ;
    private WeixinImpl mWeixin;

    /**
     * The task travels as a Parcelable extra, since onCreate reads it back with
     * getParcelableExtra.
     */
    public static void go(Activity activity, HighPriceTask task) {
        Intent intent = new Intent(activity, ShareAdvertorialActivity.class);
        intent.putExtra(HIGH_PRICE_TASK, task);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_advertorial);
        // Runs after setContentView so the views named in the @Id annotations exist when the
        // fields are bound.
        ViewHelper.init(this);
        TitleBar titleBar = getTitleBar();
        titleBar.setDivideGravity(TitleBar.DIVIDE_BOTTOM);
        titleBar.setDivideColor(App
                .getContext().getColor(R.color.red));
        HighPriceTask parcelableExtra = getIntent().getParcelableExtra(HIGH_PRICE_TASK);
        // A task without share data gives a null shareInfo, and initSharePlatform then hides the
        // button menu.
        ShareInfo shareInfo = parcelableExtra.share != null ? new ShareInfo(parcelableExtra.share
                .url, parcelableExtra.share.title, parcelableExtra.share.thumb, parcelableExtra.share
                .description) : null;
        // Must come before initSharePlatform, whose click handlers call the engines created here.
        initShareEngin();

        initContent(parcelableExtra);
        initSharePlatform(this, parcelableExtra, shareInfo);
    }

    /**
     * content_type 1 shows the text and hides the image, and 2 does the reverse. Any other value
     * leaves both views as the layout set them.
     */
    private void initContent(HighPriceTask highPriceTask) {
        if (highPriceTask.content_type == 1) {
            mShareTxt.setVisibility(View.VISIBLE);
            sc_img.setVisibility(View.GONE);
            mShareTxt.setText(highPriceTask.content);


        } else if (highPriceTask.content_type == 2) {
            mShareTxt.setVisibility(View.GONE);
            sc_img.setVisibility(View.VISIBLE);

            // With rate 1 the image spans the full screen width, and its height follows the
            // 640:780 ratio.
            setImageItemSize(mShareImg, BIG_WIDTH, BIG_HEIGHT, 1);
            ImageLoader.get().loadImage(mShareImg, highPriceTask.content);
            // The content string serves as both the image source and the picture handed to
            // SavePicDialog.
            mShareImg.setOnClickListener(view -> new SavePicDialog(ShareAdvertorialActivity.this,
                    highPriceTask.content).show
                    ());

        }


    }

    /**
     * Only the ratio BIG_HEIGHT / BIG_WIDTH reaches the result. The final width is always
     * App.screenWidth times rate.
     */
    public static final float BIG_WIDTH = 640;
    public static final float BIG_HEIGHT = 780;

    /**
     * Changes the view's existing layout params in place and then calls requestLayout to apply
     * them. This relies on the view already having params, as views inflated from a layout do.
     */
    public void setImageItemSize(ImageView view, float width, float height, float rate) {

        // Scales the fixed 640x780 box to App.screenWidth times rate and keeps its aspect ratio. For
        // example, with App.screenWidth = 1080 and rate 1, l = 1.6875, the width is 1080 and the height is
        // (int)(1316.25 + 0.5) = 1316. The + 0.5f rounds positive sizes to the nearest pixel.
        float l = App.screenWidth / width;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int) (App.screenWidth * rate + 0.5f);
        layoutParams.height = (int) (l * height * rate + 0.5f);

        view.requestLayout();

    }

    private void initSharePlatform(final Activity activity,
                                   @NonNull final HighPriceTask highPriceTask,
                                   @NonNull final ShareInfo shareInfo) {

        final ArrayList<SharePlatform> sharePlatforms = highPriceTask.share_list;
        // Without share info there is nothing to share, so the platform menu stays hidden.
        if (shareInfo != null && sharePlatforms != null && sharePlatforms.size() > 0) {
            ll_menu2.setVisibility(View.VISIBLE);
            // Clears earlier children so that building the row again does not duplicate buttons.
            ll_menu1.removeAllViews();

            // For each platform, the id picks the icon and click action, and then the status and
            // money pick the label and colour.
            for (SharePlatform bean : sharePlatforms) {
                CenterTextView tv = new CenterTextView(activity);
                // -1 marks an id other than 1, 2, 4 or 5, and such platforms get no button at the
                // check further down.
                int drawable = -1;
                String shareMeth = "";


                // Default grey. It stays for image tasks and for text tasks with zero money.
                int shareTxtColor = activity.getResources().getColor(R.color.zhonghui_color);
                switch (bean.getId()) {
                    // Id 2 calls mWeixin.share with this activity, while id 1 calls
                    // mWeixin.shareWx with false. For image tasks the label is set here; text
                    // tasks get theirs later from the money.
                    case 2:
                        if (highPriceTask.content_type == 2) {
                            shareMeth = "微信好友";
                        }
                        // Status 1 means the platform is already shared. It gets the pressed icon
                        // and no click listener, so tapping it does nothing.
                        if (bean.getStatus() == 1) {
                            drawable = R.drawable.share_weichat_icon_task_press;
                        } else {
                            drawable = R.drawable.share_weichat_task_icon;
                            // Chain on success: the share callback runs shareCallBack with type 2,
                            // and only after the server replies does it post the ShareEvent and
                            // finish.
                            tv.setOnClickListener(view -> mWeixin.share(
                                    ShareAdvertorialActivity.this, shareInfo, () ->
                                            shareCallBack(highPriceTask.id, 2,
                                                    () -> {
                                                        BusProvider.post(new ShareEvent(shareInfo.id));
                                                        finish();
                                                    }))
                            );
                        }
                        break;
                    case 1:
                        if (highPriceTask.content_type == 2) {
                            shareMeth = "朋友圈";
                        }
                        if (bean.getStatus() == 1) {
                            drawable = R.drawable.share_pzy_icon_task_press;
                        } else {
                            drawable = R.drawable.share_pzy_task_icon;
                            tv.setOnClickListener(view -> mWeixin.shareWx(
                                    shareInfo, false, () ->
                                            shareCallBack(highPriceTask.id, 1, () -> {
                                                BusProvider.post(new ShareEvent(shareInfo.id));
                                                finish();
                                            }))
                            );
                        }
                        break;
                    case 4:
                        if (highPriceTask.content_type == 2) {
                            shareMeth = "QQ空间";
                        }
                        if (bean.getStatus() == 1) {
                            drawable = R.drawable.share_qzone_icon_task_press;
                        } else {
                            drawable = R.drawable.share_qzone_task_icon;
                            // The listener is set just before shareToQzone, so this share's
                            // completion runs shareCallBack with type 4, replacing the default
                            // listener from initShareEngin.
                            tv.setOnClickListener(view -> {
                                mTentctenQQ.setAuthListener(new AuthListener() {
                                    @Override
                                    public void onComplete(Object dialog) {
                                        shareCallBack(highPriceTask.id, 4,
                                                () -> {
                                                    BusProvider.post(
                                                            new ShareEvent(shareInfo.id));
                                                    finish();
                                                });
                                    }


                                    @Override
                                    public void onFail(boolean isCancel, Exception e) {
                                        ToastUtil.show(App.string(R.string.share_failed));
                                    }
                                });
                                mTentctenQQ.shareToQzone(activity, shareInfo);
                            });
                        }


                        break;
                    case 5:
                        if (highPriceTask.content_type == 2) {
                            shareMeth = "QQ";
                        }
                        if (bean.getStatus() == 1) {
                            drawable = R.drawable.share_qq_icon_task_press;
                        } else {
                            drawable = R.drawable.share_qq_task_icon;
                            // Same pattern for id 5 through share, reporting type 5.
                            tv.setOnClickListener(view -> {
                                mTentctenQQ.setAuthListener(new AuthListener() {
                                    @Override
                                    public void onComplete(Object dialog) {
                                        shareCallBack(highPriceTask.id, 5, () -> {
                                            BusProvider.post(new ShareEvent(shareInfo.id));
                                            finish();
                                        });
                                    }


                                    @Override
                                    public void onFail(boolean isCancel, Exception e) {
                                        ToastUtil.show(App.string(R.string.share_failed));
                                    }
                                });
                                mTentctenQQ.share(activity, shareInfo);
                            });

                        }


                        break;


                }
                // Money that cannot be parsed leaves the score at 0 and is treated like a zero
                // amount.
                double score = 0d;
                try {
                    score = Double.parseDouble(bean.getMoney());
                } catch (NumberFormatException ignore) {


                }

                // Status 1 overrides any label chosen above with the shared label in grey,
                // whatever the content type.
                if (bean.getStatus() == 1) {
                    shareMeth = "已分享";
                    //已分享
                    shareTxtColor = activity.getResources().getColor(R.color.zhonghui_color);

                } else {//未分享
                    // For text tasks a positive amount shows in red. For example, money "1" parses
                    // to 1.0 and gives "+1.0元", and a zero amount gives the other label. A
                    // negative amount leaves the label empty.
                    if (highPriceTask.content_type == 1) {
                        if (score > 0) {
                            shareTxtColor = activity.getResources().getColor(R.color.holo_red_light);
                            shareMeth = String.valueOf("+" + score + "元");
                        } else if (score == 0) {
                            shareMeth = "爱心分享";
                        }
                    }
                }
                tv.setText(shareMeth);
                tv.setTextColor(shareTxtColor);


                if (drawable != -1) {
                    // A width of 0 with weight 1 makes every button take an equal share of the
                    // row.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                            LinearLayout
                                    .LayoutParams.WRAP_CONTENT, 1f);
                    tv.setLayoutParams(layoutParams);
                    tv.setSizeMode(2);
                    tv.setDrawableMode(1);
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
                    tv.setCompoundDrawablePadding(16);
                    tv.setCenter(true);
                    // 16dp padding on every side around a 44dp square icon, converted to pixels
                    // for this device.
                    int dp2 = DisplayUtil.dpToPx(activity,16f);
                    tv.setPadding(dp2, dp2, dp2, dp2);
                    tv.setDrawableHeight(DisplayUtil.dpToPx(activity,44f));
                    tv.setDrawableWidth(DisplayUtil.dpToPx(activity,44f));
                    tv.setTextSize(12);
                    ll_menu1.addView(tv);
                }


            }
        } else {
            ll_menu2.setVisibility(View.GONE);

        }


    }

    /**
     * Hands every activity result to the QQ engine when it exists. The WeChat engine receives none
     * of them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mTentctenQQ != null) {
            mTentctenQQ.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Gets both engines from AuthorizeManager for this activity and gives each a default listener
     * that only reports failures.
     */
    private void initShareEngin() {
        /*
        初始化QQ分享
         */
        mTentctenQQ = AuthorizeManager.get().getTencentQQ(this);
        // Default QQ listener. A failure shows a toast, and completion does nothing until a QQ or
        // Qzone tap replaces this listener.
        mTentctenQQ.setAuthListener(new AuthListener() {
            @Override
            public void onComplete(Object dialog) {

            }

            @Override
            public void onFail(boolean isCancel, Exception e) {
                ToastUtil.show(App.string(R.string.share_failed));
            }
        });


        mWeixin = AuthorizeManager.get().getTencentWx(this);
        // onComplete does nothing here. Success is reported through the callback passed to share
        // and shareWx.
        mWeixin.setAuthListener(new AuthListener() {
            @Override
            public void onComplete(Object dialog) {
            }

            @Override
            public void onFail(boolean isCancel, Exception e) {
                LogUtil.w(ShareAdvertorialActivity.this, "微信分享失败: ");
                ToastUtil.show(App.string(R.string.share_failed));


            }
        });





    }



    /**
     * Sends back_task with the task id and the platform id (1, 2, 4 or 5). The reply's score is
     * read as a String and parsed to an int. A positive score, such as "3", shows the score toast
     * with 3 appended; anything else shows the plain success toast. onSuccess runs after either
     * toast.
     */
    final void shareCallBack(String task_id, int type, Runnable onSuccess) {
        // With App.getUserInfo() null nothing is sent, onSuccess never runs and the activity stays open.
        if (App.getUserInfo() != null) {
            RxHttp.callParams(null,
                    "back_task", map -> {
                        int score = JsonUtil.parseInt((String) map.get("score"));
                        if (score > 0) {//返回分享积分
                            ToastUtil.showLong(App.string(R.string.share_score_suc) + score);

                        } else {
                            ToastUtil.showShort(App.string(R.string.share_success));

                        }

                        if (onSuccess != null) {
                            onSuccess.run();
                        }

                    }, (success, exception) -> {
                        ToastUtil.show(App.string(R.string.share_failed));
                    }, task_id, type);

        }

    }
}
