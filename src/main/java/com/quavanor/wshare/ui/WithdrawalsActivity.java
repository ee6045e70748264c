/*
 * Withdrawal menu screen that fills three description texts from stored preferences and opens
 * separate screens for the withdrawal list, withdrawal by phone and withdrawal by pay. The list
 * screen opens from a title-bar text item; the other two open from tapping their rows. Each click
 * handler is wrapped in NoDoubleClickListener.
 */
package com.quavanor.wshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.a.NoDoubleClickListener;
import com.quavanor.wshare.annotation.Id;
import com.quavanor.wshare.annotation.util.ViewHelper;
import com.quavanor.wshare.preference.preference.Preference;

/**
 * 提现界面
 */
@TitleBarActivity.ToolBar(title = R.string.withdrawals)
public class WithdrawalsActivity extends TitleBarActivity {

    @Id(id = R.id.tv_withdrawals_des)
    private TextView withdrawalsDes;

    @Id(id = R.id.tv_cost_des1)
    private TextView costDes1;

    @Id(id = R.id.tv_cost_des2)
    private TextView costDes2;

    @Id(id = R.id.rl_phone)
    private RelativeLayout phoneLayout;

    @Id(id = R.id.rl_pay)
    private RelativeLayout payLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        // The @Id fields below are first read after this call, so it must follow setContentView.
        ViewHelper.init(this);
        getTitleBar().addTextItem(R.id.menu_open, R.string.withdrawals_list, new NoDoubleClickListener(view -> {
            startActivity(new Intent(this, UserWithdrawActivity.class));
        }));
        // Each text is read from Preference under a numeric key, with the bundled string resource
        // passed as the second argument.
        withdrawalsDes.setText(Preference.getString(45, App.string(R.string.withdrawals_info)));
        costDes1.setText(Preference.getString(44, App.string(R.string.phone_cost_des)));
        costDes2.setText(Preference.getString(43, App.string(R.string.pay_cost_des)));
        phoneLayout.setOnClickListener(new NoDoubleClickListener(view -> {
            startActivity(new Intent(this, WithdrawalsByPhoneActivity.class));
        }));
        payLayout.setOnClickListener(new NoDoubleClickListener(view -> {
            startActivity(new Intent(this, WithdrawalsByPayActivity.class));
        }));
    }
}
