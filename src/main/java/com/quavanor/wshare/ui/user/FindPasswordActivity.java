/*
 * Drives a password-reset screen where the user enters a phone number, requests an SMS code
 * through RxHttp, then submits the phone, the code and a new password. A 90-second CountDownTimer,
 * shared by the send-code handler, find() and onDestroy(), keeps the send button disabled while a
 * code is pending and is reset whenever a request fails. The submit click marks invalid fields
 * with errors and calls find() only when every check passes. find() saves values from the server
 * reply into Preference and opens MainActivity when a user is present.
 */
package com.quavanor.wshare.ui.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.annotation.Id;
import com.quavanor.wshare.annotation.util.ViewHelper;
import com.quavanor.wshare.preference.preference.Preference;
import com.quavanor.wshare.rxhttp.HttpException;
import com.quavanor.wshare.rxhttp.RxHttp;
import com.quavanor.wshare.ui.MyProgressDialog;
import com.quavanor.wshare.ui.TitleBarActivity;
import com.quavanor.wshare.ui.TitleBarActivity.ToolBar;
import com.quavanor.wshare.ui.home.MainActivity;
import com.quavanor.wshare.util.ToastUtil;
import com.quavanor.wshare.util.JsonUtil;
import com.quavanor.wshare.widget.CardTextView;

import java.util.Map;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.widget.WidgetObservable;

/**
 * 找回密码页面
 */
@ToolBar(title = R.string.find_password)
public class FindPasswordActivity extends TitleBarActivity {
	@Id(id = R.id.et_phone_editor)
	private EditText mPhoneEditor;
	@Id(id = R.id.et_check_code)
	private EditText mCheckCodeEditor;
	@Id(id = R.id.tv_find_pasd)
	private CardTextView findBtn;
	/**
	 * Bound to the same view id as findBtn; the submit listener is attached through this field.
	 */
	@Id(id = R.id.tv_find_pasd)
	private View mCommitView;
	@Id(id = R.id.et_pasd_editor)
	private EditText mPasdEditor;
	@Id(id = R.id.tv_send_sms)
	TextView mSendSms;
	private CountDownTimer mTimer;
	private MyProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		// Runs after setContentView so the @Id-annotated views exist before the listeners below
		// use them.
		ViewHelper.init(this);
		dialog = new MyProgressDialog(this, R.string.operationing);
		// Counts down 90000 ms in 1000 ms ticks, so a tick with 85400 ms left shows 85; onFinish
		// restores the label and re-enables sending.
		mTimer = new CountDownTimer(90000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				mSendSms.setText(App.string(R.string.re_send_sms_value,
						millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
				mSendSms.setText(R.string.get_sms_code);
				mSendSms.setEnabled(true);
			}
		};
		// Starts disabled; the text observer below enables it once the phone field holds at least
		// 11 characters.
		mSendSms.setEnabled(false);
		WidgetObservable.text(mPhoneEditor).map(_e -> mPhoneEditor.getText())
				.subscribe(t -> {
					mSendSms.setEnabled((!TextUtils.isEmpty(t))
							&& (11 <= t.length()));
				});
		// Built once, but each click subscribes again, so the empty and length checks run on every
		// tap.
		Observable<Editable> phoneObservable = Observable.just(mPhoneEditor.getText());
		//短信验证
		mSendSms.setOnClickListener(v -> {
			phoneObservable.subscribe((t) -> {
				if (TextUtils.isEmpty(t)) {
					mPhoneEditor.setError(App.string(R.string.phone_empty));
					return;
				}
				if (11 > t.length()) {
					mPhoneEditor.setError(App.string(R.string.phone_error));
					return;
				}
				// Disabling the button and starting the timer before the request blocks repeated
				// taps until the countdown ends or the request fails.
				v.setEnabled(false);
				mTimer.start();
				RxHttp.call("get_check_sms", r -> {
					ToastUtil.show(R.string.send_sms_complete);
				}, (s, e) -> {
					// Skips all view updates when the activity is already destroyed by the time
					// the error arrives.
					if (isDestory()) {
						return;
					}
					v.setEnabled(true);
					mTimer.cancel();
					mSendSms.setText(R.string.get_sms_code);
					// Error code 201004 opens a dialog offering LoginActivity or a new
					// FindPasswordActivity; any other code only shows a toast.
					if (201004 == e.code) {
						new AlertDialog.Builder(this)
								.setMessage(R.string.phone_already_register)
								.setPositiveButton(R.string.just_login,
										(d, which) -> {
											startActivity(new Intent(
													getBaseContext(),
													LoginActivity.class));
										})
								.setNeutralButton(R.string.find_password,
										(d, which) -> {
											startActivity(new Intent(
													getApplicationContext(),
													FindPasswordActivity.class));
										}).show();
					} else {
						ToastUtil.show(R.string.get_sms_fail);
					}
				}, mPhoneEditor.getText(), "changepass");

			});
		});
		// Accepts exactly 11 digits starting with 1 and a second digit from 3 to 9, e.g.
		// 13812345678 matches while 12812345678 does not.
		Pattern p = Pattern.compile("(1(3|4|5|6|7|8|9)\\d{9})");
		mCommitView.setOnClickListener(v -> {
			Observable<Editable> phone = Observable.just(mPhoneEditor.getText());
			Observable<Editable> pasd = Observable.just(mPasdEditor.getText());
			Observable<Editable> code = Observable.just(mCheckCodeEditor.getText());
			// These three subscriptions only set error hints; their early returns do not stop
			// submission, which the combined check below decides.
			phone.subscribe((t) -> {
				if (TextUtils.isEmpty(t)) {
					mPhoneEditor.setError(App.string(R.string.phone_empty));
					return;
				}
				if (11 > t.length()) {
					mPhoneEditor.setError(App.string(R.string.phone_error));
					return;
				}
			});
			pasd.subscribe((t) -> {
				if (TextUtils.isEmpty(t)) {
					mPasdEditor.setError(App.string(R.string.pasd_empty));
					return;
				}
				if (6 > t.length()) {
					mPasdEditor.setError(App.string(R.string.pasd_length_error));
					return;
				}
			});
			code.subscribe((t) -> {
				if (TextUtils.isEmpty(t)) {
					mCheckCodeEditor
							.setError(App.string(R.string.check_code_empty));
					return;
				}
				if (4 > t.length()) {
					mCheckCodeEditor
							.setError(App.string(R.string.code_length_error));
					return;
				}
			});
			// Each source is a single-item just(), so combineLatest emits one boolean and first()
			// takes it; find() runs only when phone, password length of at least 6 and code length
			// of at least 4 all hold.
			Observable.combineLatest(phone.map(p1 -> p.matcher(p1).matches()),
					pasd.map(_e -> 6 <= _e.length()),
					code.map(_e -> 4 <= _e.length()),
					(ph, pa, co) -> ph && pa
							&& co).first().subscribe((s) -> {
				if (s) {
					find();
				}
			});

		});
	}

	// 找回密码
	@SuppressWarnings("unchecked")
	public void find() {
		RxHttp.callParams("reset_password", r -> {
			Map<String, Object> data = (Map<String, Object>) r;
			// A non-empty "items" string is saved under preference key 15.
			String param = (String) data.get("items");
			if (!TextUtils.isEmpty(param)) {
				Preference.setString(15, param);
			}

			// The "param" field holds JSON; a null parse result skips both URL updates, and empty
			// URLs leave their stored values unchanged.
			Map<String, String> map = JsonUtil.parseMap((String) data.get("param"));
			if (null != map) {
				String server_url = map.get("server_url");
				String share_url = map.get("share_url");

				if (!TextUtils.isEmpty(server_url)) {
					Preference.setString(1, server_url);
				}
				if (!TextUtils.isEmpty(share_url)) {
					Preference.setString(14, share_url);
				}
			}

			// Leaves for the main page only when App.getUserInfo() is non-null; otherwise the page stays
			// open with a failure message.
			if (null != App.getUserInfo()) {
				ToastUtil.showShort(R.string.reset_pasd_complete);
				startActivity(new Intent(this, MainActivity.class));
				FindPasswordActivity.this.finish();
			} else {
				ToastUtil.show(R.string.reset_pasd_fail);
			}
		}, (s, e) -> {
			// On failure the dialog is dismissed and the SMS button is reset so a new code can be
			// requested at once.
			if (null != dialog)
				dialog.dismiss();
			mTimer.cancel();
			mSendSms.setEnabled(true);
			mSendSms.setText(R.string.get_sms_code);
			ToastUtil.show(R.string.reset_pasd_fail);
		}, mPhoneEditor.getText(), mCheckCodeEditor.getText(),
				mPasdEditor.getText());
	}

	@Override
	protected void onDestroy() {
		if (null != dialog) {
			dialog.dismiss();
			dialog = null;
		}
		// Cancels the countdown so its callbacks stop touching the button after the activity is
		// gone.
		mTimer.cancel();
		super.onDestroy();
	}
}
