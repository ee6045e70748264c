/*
 * Collects a phone number and one of four fixed amounts, then sends them in a "phone_cash" call.
 * The grid shows one item per amount, and its select listener keeps position in step. Submitting
 * validates the number, disables the button, and either closes the screen on success or re-enables
 * it and shows a mapped error message.
 */
package com.quavanor.wshare.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.annotation.Id;
import com.quavanor.wshare.annotation.util.ViewHelper;
import com.quavanor.wshare.rxhttp.ErrorCode;
import com.quavanor.wshare.rxhttp.RxHttp;
import com.quavanor.wshare.util.ToastUtil;
import com.quavanor.wshare.widget.CardTextView;
import com.quavanor.wshare.widget.FixedGridLayout;

/**
 * The phone-credit screen: a phone number and an amount, sent as a withdrawal like the Alipay one.
 */
@TitleBarActivity.ToolBar(title = R.string.phone_withdrawals)
public class WithdrawalsByPhoneActivity extends TitleBarActivity {

	/**
	 * The order here is the grid's item order; position indexes into this array.
	 */
	private static final int[] AMOUNTS = {10, 20, 50, 100};

	@Id(id = R.id.et_phone_editor)
	private EditText phoneEditor;
	@Id(id = R.id.tl_cold)
	private FixedGridLayout amountLayout;
	@Id(id = R.id.tv_ok)
	private CardTextView ok;

	/**
	 * Starts at 0, so the first amount, 10, is preselected.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_withdrawals);
		// amountLayout and ok are used just below and not assigned anywhere else here, so they get
		// their values from this call.
		ViewHelper.init(this);
		for (int amount : AMOUNTS) {
			View item = View.inflate(this, R.layout.withdrawals_text_item, null);
			((TextView) item.findViewById(R.id.tv_gold_value)).setText(App.string(R.string.gold_value, amount));
			amountLayout.addView(item);
		}
		amountLayout.setSelectPosition(position);
		amountLayout.setOnSelectListener((pos, view) -> position = pos);
		ok.setOnClickListener(view -> withDraw());
	}

	private void withDraw() {
		String phone = phoneEditor.getText().toString().trim();
		// Requires 11 digits, with 1 first and 3 to 9 second: "13000000000" passes, "12000000000"
		// fails.
		if (phone.isEmpty() || !phone.matches("1[3-9]\\d{9}")) {
			phoneEditor.setError(App.string(phone.isEmpty() ? R.string.phone_empty : R.string.phone_error));
			return;
		}
		// Blocks repeated submits while the call runs; only the failure path turns it back on.
		ok.setEnabled(false);
		// The call parameters are the selected amount and then the phone, e.g. position 2 sends
		// 50.
		RxHttp.call("phone_cash", res -> {
			// Both callbacks may arrive after the screen is gone, so they touch no views in that
			// case.
			if (!isDestory()) {
				ToastUtil.showShort(R.string.withdraw_pay_send_complete);
				finish();
			}
		}, (call, e) -> {
			if (!isDestory()) {
				ok.setEnabled(true);
				// Codes 201003 and 201022 get their own messages; any other error shows
				// withdraw_pay_fail.
				new ErrorCode.Builder(R.string.withdraw_pay_fail, e)
						.addInfo(R.string.mobileNum_not_support, 201003)
						.addInfo(R.string.not_sufficient_funds, 201022)
						.check();
			}
		}, AMOUNTS[position], phone);
	}
}
