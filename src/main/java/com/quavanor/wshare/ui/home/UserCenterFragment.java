/*
 * Shows the user's account screen: a balance, total and invite earnings, a message badge, a
 * rotating notice line, and a grid of menu entries that open activities or post page-switch events
 * on the bus. onViewCreated wires the clicks, asks App.getUserInfo for the user through
 * refreshUserInfo, and picks which menu pairs to show from the wall ad config. onActivityCreated
 * prepares the TextSwitcher and then calls loadData for notices. initUserInfo renders a UserInfo;
 * when called with anim true it also fetches a fresh copy from the server and renders that with
 * anim false. The timer and goldAnimator fields carry state between calls, and each is cancelled
 * before it is replaced.
 */
package com.quavanor.wshare.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.nineoldandroids.animation.ValueAnimator;
import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.a.UserInfoRefreshable;
import com.quavanor.wshare.ad.AdConfigNew;
import com.quavanor.wshare.ad.AdUtils;
import com.quavanor.wshare.ad.AdUtils.AdType;
import com.quavanor.wshare.annotation.Id;
import com.quavanor.wshare.annotation.util.ViewHelper;
import com.quavanor.wshare.event.AppUpdateEvent;
import com.quavanor.wshare.event.InitUserEvent;
import com.quavanor.wshare.event.SelectPageEvent;
import com.quavanor.wshare.model.AppMessage;
import com.quavanor.wshare.model.UserInfo;
import com.quavanor.wshare.preference.preference.Preference;
import com.quavanor.wshare.provider.BusProvider;
import com.quavanor.wshare.rxhttp.HttpResponse;
import com.quavanor.wshare.rxhttp.RxHttp;
import com.quavanor.wshare.ui.BaiduWallActivity;
import com.quavanor.wshare.ui.HighPriceTaskActivity;
import com.quavanor.wshare.ui.InviteFriendActivity;
import com.quavanor.wshare.ui.MessageActivity;
import com.quavanor.wshare.ui.MessageDetailActivity;
import com.quavanor.wshare.ui.MyFragment;
import com.quavanor.wshare.ui.RedPacketActivity;
import com.quavanor.wshare.ui.SettingActivity;
import com.quavanor.wshare.ui.TotalIncomeActivity;
import com.quavanor.wshare.ui.TotalInviteActivity;
import com.quavanor.wshare.ui.UserWithdrawActivity;
import com.quavanor.wshare.ui.WebViewActivity;
import com.quavanor.wshare.ui.WithdrawalsActivity;
import com.quavanor.wshare.ui.user.LoginActivity;
import com.quavanor.wshare.util.CycleList;
import com.quavanor.wshare.util.SpanUtil;
import com.quavanor.wshare.util.DisplayUtil;
import com.quavanor.wshare.util.DeviceUtil;
import com.quavanor.wshare.widget.BadgerImageView;
import com.quavanor.wshare.widget.BadgerTextView;
import com.quavanor.wshare.widget.CenterTextView;
import com.squareup.otto.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class UserCenterFragment extends MyFragment implements ViewSwitcher.ViewFactory, UserInfoRefreshable {
    @Id(id = R.id.tv_gold_value)
    private TextView mGold;

    @Id(id = R.id.tv_menu3)
    private BadgerTextView menu3;

    @Id(id = R.id.tv_menu9)
    private CenterTextView menu9;

    @Id(id = R.id.iv_message)
    private BadgerImageView badgerMessage;

    @Id(id = R.id.ll_income)
    private LinearLayout ll_income;

    @Id(id = R.id.ll_message)
    View messageLayout;

    @Id(id = R.id.ts_message)
    TextSwitcher messageSwitcher;

    @Id(id = R.id.iv_update)
    private View updateFlag;

    @Id(id = R.id.tv_menu7)
    private CenterTextView menu7;

    @Id(id = R.id.tv_menu10)
    private CenterTextView menu10;

    /**
     * Rotates notice titles in the switcher. It is replaced on each loadData result that holds
     * zero or several messages, and cancelled in onDestroy so ticks stop with the fragment.
     */
    private CountDownTimer timer;
    /**
     * The last balance animation started by initUserInfo, kept so the next call can cancel it.
     */
    private ValueAnimator goldAnimator;
    /**
     * Counts failed notice loads for the retry rule in loadData. It is static, so all instances of
     * this fragment share one count.
     */
    private static int msgRetryTimes = 0;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstance) {
        View view = layoutInflater.inflate(R.layout.fragment_user_center, viewGroup, false);
        ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        // Opening the message list clears the badge locally; the next initUserInfo sets it again
        // from the user's point counts.
        badgerMessage.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), MessageActivity.class));
            badgerMessage.setBadgerEnable(false);
        });
        view.findViewById(R.id.iv_setting).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), SettingActivity.class)));
        // tv_menu1 and menu9 do not open activities; they post SelectPageEvent with 1 or 2 so
        // whoever handles the bus event can switch pages.
        view.findViewById(R.id.tv_menu1).setOnClickListener(v -> BusProvider.post(new SelectPageEvent(1)));
        view.findViewById(R.id.tv_menu2).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), InviteFriendActivity.class)));
        menu3.setOnClickListener(v -> {
            menu3.setBadgerEnable(false);
            startActivity(new Intent(getActivity(), BaiduWallActivity.class));
        });
        menu9.setOnClickListener(v -> BusProvider.post(new SelectPageEvent(2)));
        view.findViewById(R.id.tv_menu4).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), RedPacketActivity.class));
        });
        view.findViewById(R.id.tv_menu5).setOnClickListener(v -> {
            String url = "http://www.sharing-app.example/user/novice";
            WebViewActivity.toWebViewActivity(getActivity(),
                    App.string(R.string.new_school), url);
        });
        view.findViewById(R.id.tv_menu6).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), WithdrawalsActivity.class));
        });
        view.findViewById(R.id.tv_menu7).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), UserWithdrawActivity.class));
        });
        view.findViewById(R.id.tv_menu8).setOnClickListener(v -> {
            String url = "http://www.sharing-app.example/user/toplist";
            WebViewActivity.toWebViewActivity(getActivity(),
                    App.string(R.string.user_sort), url);
        });
        view.findViewById(R.id.tv_menu10).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), HighPriceTaskActivity.class));
        });
        refreshUserInfo();
        // Only one item of each pair is visible at a time. A null config hides the wall and
        // high-price entries and shows menu9 and menu7 in their place.
        AdUtils.loadAd(AdType.WALL, result -> {
            AdConfigNew config = (AdConfigNew) result;
            if (config != null && config.showWall()) {
                menu3.setVisibility(View.VISIBLE);
                menu9.setVisibility(View.GONE);
            } else {
                menu3.setVisibility(View.GONE);
                menu9.setVisibility(View.VISIBLE);
            }
            if (config != null && config.showHighPrice()) {
                menu10.setVisibility(View.VISIBLE);
                menu7.setVisibility(View.GONE);
            } else {
                menu10.setVisibility(View.GONE);
                menu7.setVisibility(View.VISIBLE);
            }
        });
        int paddingVertical = (int) App.getContext().getResources().getDimension(R.dimen.user_center_header_padding);
        int statusBarHeight = DeviceUtil.getStatusBarHeight(getActivity());
        // Half the status bar height is taken from both the top and the bottom padding. For
        // example, padding 40 with a 48px status bar gives 40 - 24 = 16 on each side.
        if (statusBarHeight > 0) {
            ll_income.setPadding(0, paddingVertical - statusBarHeight / 2, 0, paddingVertical - statusBarHeight / 2);
        } else {
            ll_income.setPadding(0, paddingVertical, 0, paddingVertical);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setFactory must come before setCurrentText, because ViewSwitcher.setFactory calls
        // makeView to create the two child views that the text goes into.
        messageSwitcher.setFactory(this);
        Animation messageAnimationIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_top);
        Animation messageAnimationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_top);
        messageSwitcher.setInAnimation(messageAnimationIn);
        messageSwitcher.setOutAnimation(messageAnimationOut);
        // setCurrentText shows the placeholder without running the slide animations; later setText
        // calls do animate.
        messageSwitcher.setCurrentText(App.string(R.string.no_message_item));
        loadData();
    }

    /**
     * Called from async callbacks, so it does nothing once getActivity is null, that is, after the
     * fragment has been detached.
     */
    private void initUserInfo(final UserInfo result, boolean anim) {
        if (getActivity() != null) {
            View view = getView();
            TextView tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
            tvUserName.setText(App.string(R.string.user_info, result.userid));

            // The badge shows when the sum of notice_point and notifi_point is positive, and is
            // turned off otherwise.
            if (result.notice_point + result.notifi_point > 0) {
                badgerMessage.setBadgerEnable(true);
            } else {
                badgerMessage.setBadgerEnable(false);
            }
            // Two fixed decimals, so a balance of 3.5 shows as 3.50.
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // A count still running from an earlier call would write its older balance over this one.
            if (goldAnimator != null) goldAnimator.cancel();
            if (anim) {
                ValueAnimator anim1 = goldAnimator = ValueAnimator.ofFloat(result.money, result.money);
                anim1.setDuration(3000);
                anim1.setInterpolator(new AccelerateDecelerateInterpolator());
                anim1.addUpdateListener(animation -> {
                    Float a = Float.valueOf(animation.getAnimatedValue().toString());
                    mGold.setText(App.string(R.string.cold_value, decimalFormat.format(a)));
                });
                anim1.start();
            } else {
                mGold.setText(App.string(R.string.cold_value, decimalFormat.format(result.money)));
            }
            int redLight = App.getContext().getColor(R.color.holo_red_light);
            TextView tvTotalCold = (TextView) view.findViewById(R.id.tv_total_cold);
            tvTotalCold.setText(App.string(R.string.user_total_cold, result.total_money));
            SpanUtil.setStyle(tvTotalCold, redLight, false, result.total_money);
            tvTotalCold.setOnClickListener(v -> startActivity(new Intent(getActivity(), TotalIncomeActivity.class)));

            TextView invideCold = (TextView) view.findViewById(R.id.tv_invite_cold);
            invideCold.setText(App.string(R.string.user_invite_cold, result.invite_money));
            SpanUtil.setStyle(invideCold, redLight, false, result.invite_money);
            invideCold.setOnClickListener(v -> startActivity(new Intent(getActivity(), TotalInviteActivity.class)));
            // Only the animated (first) render fetches fresh data. The reload below calls
            // initUserInfo with anim false, which stops it from fetching again and looping.
            if (anim) {
                RxHttp.call(null, "get_user_info", response -> {
                    HttpResponse httpResponse = (HttpResponse) response;
                    String itemValue = httpResponse.itemValue;
                    if (!TextUtils.isEmpty(itemValue)) {
                        // The old user info is cleared and the new raw value is stored before
                        // App.getUserInfo runs, so that call works from the server's value. If no
                        // user comes back, it opens LoginActivity instead.
                        App.clearUserInfo();
                        Preference.setString(15, itemValue);
                        App.getUserInfo(r -> initUserInfo(r, false), () ->
                                startActivity(new Intent(getActivity(), LoginActivity.class)));
                    }
                });
            }
            // The update dot follows a stored boolean preference; onAppUpdateEvent can also show
            // it while the screen is open.
            updateFlag.setVisibility(Preference.getBoolean(18) ? View.VISIBLE : View.GONE);
        }
    }

    public void loadData() {
        RxHttp.callItems(this, "notify_list", AppMessage.class, (r1, r2) -> {
            ArrayList<AppMessage> arrayList = (ArrayList<AppMessage>) r1;
            // A single message is shown as fixed text with its click target; no rotation is
            // needed.
            if (arrayList.size() == 1) {
                AppMessage msg = arrayList.get(0);
                if (msg != null) {
                    messageSwitcher.setText(msg.title);
                    messageLayout.setOnClickListener(v -> {
                        Intent intent = new Intent(getContext(), MessageDetailActivity.class);
                        intent.putExtra("item", msg);
                        startActivity(intent);
                    });
                }
            } else {
                // This branch also handles an empty list. In that case the timer still runs, but
                // onTick skips every tick because loopList is empty.
                CycleList<AppMessage> loopList = new CycleList<>();
                loopList.addAll(arrayList);
                if (timer != null) {
                    timer.cancel();
                }
                // Cycles through the messages every 20 seconds
                timer = new CountDownTimer(Integer.MAX_VALUE, 20 * 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Ticks are skipped while the activity is gone or lacks window focus, so
                        // titles only advance while the screen is visible. Each shown title
                        // rebinds the click to open its own message.
                        if(getActivity() != null && getActivity().hasWindowFocus() && loopList.size() > 0) {
                            final AppMessage msg = loopList.next();
                            if (msg != null) {
                                messageSwitcher.setText(msg.title);
                                messageLayout.setOnClickListener(v -> {
                                    Intent intent = new Intent(getContext(), MessageDetailActivity.class);
                                    intent.putExtra("item", msg);
                                    startActivity(intent);
                                });
                            }
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                timer.start();
            }
        }, (isSuccess, error) -> {
            // Retry trace: with msgRetryTimes at 0 and then 1, a failure calls loadData again. On
            // the third failure (count 2) the placeholder text is shown instead. The count rises
            // after every failure, whichever way the call goes.
            if (!isSuccess) {
                // Error code 200001 is never retried; it goes straight to the placeholder text.
                if (200001 != error.code) {
                    if (msgRetryTimes < 2) {
                        loadData();
                    } else if (messageSwitcher != null) {
                        messageSwitcher.setCurrentText(App.string(R.string.no_message_item));
                    }
                    msgRetryTimes++;
                } else {
                    // The null check guards the case where a failed load reports back after the
                    // view fields are no longer set.
                    if (messageSwitcher != null) {
                        messageSwitcher.setCurrentText(App.string(R.string.no_message_item));
                    }
                }
            }
        }, 2, 1);
    }

    /**
     * Builds each row of the message switcher: a single line, 14sp, with 12 units passed to DisplayUtil.dpToPx
     * for top and bottom padding.
     */
    @Override
    public View makeView() {
        TextView textView = new TextView(getActivity());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(App.getContext().getColor(R.color.text_color));
        int padding = DisplayUtil.dpToPx(getActivity(), 12.0f);
        textView.setPadding(0, padding, 0, padding);
        textView.setSingleLine();
        return textView;
    }

    @Override
    public void onDestroy() {
        // Without this cancel the timer would keep ticking after the fragment is destroyed and
        // touch its views.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onAppUpdateEvent(AppUpdateEvent event) {
        // Delivered through the bus whenever an AppUpdateEvent is posted, so the update dot
        // appears without waiting for the stored preference.
        updateFlag.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onInitUserEvent(InitUserEvent event) {
        // A posted InitUserEvent re-runs the full animated render, including the server fetch.
        refreshUserInfo();
    }

    @Override
    public void refreshUserInfo() {
        App.getUserInfo(r -> initUserInfo(r, true), () ->
                startActivity(new Intent(getActivity(), LoginActivity.class)));
    }
}
