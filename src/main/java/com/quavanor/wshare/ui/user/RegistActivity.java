/*
 * Registration screen that validates a phone number, SMS check code and password, then creates the
 * account and opens the main screen. The send-SMS button is enabled only while the phone field has
 * at least 11 characters. Pressing it starts a 90-second countdown on the button and requests a
 * code. Pressing the register button checks all three fields and calls register() only when they
 * all pass. register() stores server-supplied settings in Preference before checking
 * App.getUserInfo(). The shared dialog and timer are released in onDestroy.
 */
package com.quavanor.wshare.ui.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.annotation.Id;
import com.quavanor.wshare.annotation.util.ViewHelper;
import com.quavanor.wshare.preference.preference.Preference;
import com.quavanor.wshare.rxhttp.RxHttp;
import com.quavanor.wshare.ui.MyProgressDialog;
import com.quavanor.wshare.ui.TitleBarActivity;
import com.quavanor.wshare.ui.home.MainActivity;
import com.quavanor.wshare.util.ToastUtil;
import com.quavanor.wshare.util.JsonUtil;

import java.util.Map;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.widget.WidgetObservable;

@TitleBarActivity.ToolBar(title = R.string.user_register)
public class RegistActivity extends TitleBarActivity {

    @Id(id = R.id.et_phone_editor)
    private EditText mPhoneEditor;
    @Id(id = R.id.et_check_code)
    private EditText mCheckCodeEditor;
    @Id(id = R.id.et_pwd)
    private EditText mPasdEditor;
    @Id(id = R.id.et_recommend_user)
    private EditText mRecommentEditor;
    @Id(id = R.id.tv_send_sms)
    TextView mSendSms;
    @Id(id = R.id.tv_register)
    private TextView mCommit;

    private CountDownTimer mTimer;

    private MyProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ViewHelper.init(this);

        dialog = new MyProgressDialog(this);
        dialog.setProgressInfo(R.string.regist_user_loading);
        // Runs for 90 seconds with a tick every second. Each tick shows the whole seconds left,
        // for example 45000 ms shows as 45. onFinish restores the label and re-enables the button
        // so a new code can be requested.
        mTimer = new CountDownTimer(90 * 1000l, 1000l) {
            @Override
            public void onTick(long millisUntilFinished) {
                mSendSms.setText(App.string(R.string.re_send_sms_value, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                mSendSms.setText(R.string.get_sms_code);
                mSendSms.setEnabled(true);
            }
        };
        // Starts disabled; the text subscription below switches it on once the phone text reaches
        // 11 characters.
        mSendSms.setEnabled(false);
        WidgetObservable.text(mPhoneEditor)
                .map(textViewTextChangeEvent -> mPhoneEditor.getText())
                .subscribe(editable -> mSendSms.setEnabled(!TextUtils.isEmpty(editable) && 11 <= editable.length()));
        // Emits the Editable that getText() returned at this moment, and every later subscribe
        // re-emits that same reference. Both click handlers read the phone through this one
        // observable.
        final Observable<Editable> phoneObs = Observable.just(mPhoneEditor.getText());
        mSendSms.setOnClickListener(view -> phoneObs.subscribe(phone -> {
            if (TextUtils.isEmpty(phone)) {
                mPhoneEditor.setError(App.string(R.string.phone_empty));
            } else if (11 > phone.length()) {
                mPhoneEditor.setError(App.string(R.string.phone_error));
            } else {
                // The countdown starts and the button is disabled before the request is sent, so
                // repeated taps cannot send a second request while one is pending.
                mTimer.start();
                view.setEnabled(false);
                // Sends the phone text with the "register" argument. On failure, if the activity
                // is still alive, the button, timer and label are reset so the user can retry.
                RxHttp.call("get_check_sms", rsp -> ToastUtil.show(R.string.send_sms_complete), (flag, e) -> {
                    if (!isDestory()) {
                        view.setEnabled(true);
                        mTimer.cancel();
                        mSendSms.setText(R.string.get_sms_code);
                        // phone number is already registered
                        if (201004 == e.code) {
                            // Error code 201004 means the phone is already registered. The dialog
                            // offers to open the login screen or the password recovery screen
                            // instead of only showing a generic failure toast.
                            new AlertDialog.Builder(this)
                                    .setMessage(R.string.phone_already_register)
                                    .setPositiveButton(R.string.just_login, (dialog12, which) -> startActivity(new Intent(getBaseContext(), LoginActivity.class)))
                                    .setNeutralButton(R.string.find_password, (dialog1, which) -> startActivity(new Intent(getApplicationContext(), FindPasswordActivity.class)))
                                    .show();
                        } else {
                            ToastUtil.show(R.string.get_sms_fail);
                        }
                    }
                }, mPhoneEditor.getText(), "register");
            }
        }));
        // Matches exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits. For
        // example, 13812345678 matches and 12812345678 does not.
        final Pattern pattern = Pattern.compile("(1(3|4|5|6|7|8|9)\\d{9})");
        mCommit.setOnClickListener(view -> {
            // Each click wraps the current Editable objects, so the checks below run on what the
            // fields hold at click time.
            Observable<Editable> pwdChan = Observable.just(mPasdEditor.getText());
            Observable<Editable> smsChan = Observable.just(mCheckCodeEditor.getText());
            // These three subscriptions only set error hints on the fields. The decision to
            // register is made separately by the combineLatest below.
            phoneObs.subscribe(phone -> {
                if (TextUtils.isEmpty(phone)) {
                    mPhoneEditor.setError(App.string(R.string.phone_empty));
                } else if (11 > phone.length()) {
                    mPhoneEditor.setError(App.string(R.string.phone_error));
                }
            });
            pwdChan.subscribe(pwd -> {
                if (TextUtils.isEmpty(pwd)) {
                    mPasdEditor.setError(App.string(R.string.pasd_empty));
                } else if (6 > pwd.length()) {
                    mPasdEditor.setError(App.string(R.string.pasd_length_error));
                }
            });
            smsChan.subscribe(sms -> {
                if (TextUtils.isEmpty(sms)) {
                    mCheckCodeEditor.setError(App.string(R.string.check_code_empty));
                } else if (4 > sms.length()) {
                    mCheckCodeEditor.setError(App.string(R.string.code_length_error));
                }
            });
            // Each source emits exactly once, so combineLatest produces a single AND of the three
            // checks and first() takes it. With phone 13812345678, a password of 6 or more
            // characters and a code of 4 or more characters, the result is true and register()
            // runs.
            Observable.combineLatest(phoneObs.map(editable -> pattern.matcher(editable).matches()),
                    pwdChan.map(editable -> 6 <= editable.length()),
                    smsChan.map(editable -> 4 <= editable.length()),
                    (isPhone, isPwd, isSms) -> isPhone && isPwd && isSms)
                    .first()
                    .subscribe(valid -> {
                        if (valid) {
                            register();
                        }
                    });
        });
    }

    //注册用户
    private void register() {
        // The dialog stays open until the success path fails, the error path runs or the activity
        // finishes.
        dialog.show();
        // Sends phone, check code, password and recommender, in that order, as the request
        // parameters.
        RxHttp.callParams(this, "user_register", data -> {
                    String items = (String) data.get("items");
                    if (!TextUtils.isEmpty(items)) {
                        // A settings value is written to preference slot 15 only when it is
                        // non-empty, so an absent value keeps the previously stored one.
                        Preference.setString(15, items);
                    }
                    // The parsed result can be null, so server_url and share_url are read only
                    // when the parse produced a map. Each is saved only if non-empty.
                    Map<String, String> m = JsonUtil.parseMap((String) data.get("param"));
                    if (m != null) {
                        String urlValue = m.get("server_url");
                        String shareValue = m.get("share_url");
                        if (!TextUtils.isEmpty(urlValue)) {
                            Preference.setString(1, urlValue);
                        }
                        if (!TextUtils.isEmpty(shareValue)) {
                            Preference.setString(14, shareValue);
                        }
                    }
                    // A successful response alone is not enough. Navigation to MainActivity
                    // happens only when App.getUserInfo() is now set; otherwise the dialog is
                    // dismissed and an error toast is shown.
                    if (App.getUserInfo() != null) {
                        ToastUtil.showShort(R.string.user_register_complete);
                        startActivity(new Intent(this, MainActivity.class));
                        finish();
                    } else {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ToastUtil.show(R.string.register_error);
                    }
                },
                (flag, e) -> {
                    // The guard keeps the callback from touching views or showing toasts after the
                    // activity has been destroyed.
                    if (!isDestory()) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        mSendSms.setText(R.string.get_sms_code);
                        ToastUtil.show(R.string.register_error);
                    }
                },
                new Object[]{mPhoneEditor.getText(),
                        mCheckCodeEditor.getText(),
                        mPasdEditor.getText(),
                        mRecommentEditor.getText()});
    }

    @Override
    protected void onDestroy() {
        // Setting the dialog to null here makes the null checks in register()'s callbacks skip
        // dismissal after destruction.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // Cancelling the timer stops later ticks from updating the button of a destroyed activity.
        mTimer.cancel();
        super.onDestroy();
    }
}
