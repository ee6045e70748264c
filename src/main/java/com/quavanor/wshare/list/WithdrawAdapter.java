/*
 * Fills the four withdrawal columns from a WithDrawInfo record.
 */
package com.quavanor.wshare.list;

import android.content.Context;

import com.quavanor.wshare.model.WithDrawInfo;

import java.util.ArrayList;

/**
 * Withdrawal rows: time, account, amount, status.
 */
public class WithdrawAdapter extends UserListAdapter<WithDrawInfo> {

    public WithdrawAdapter(Context context, ArrayList<WithDrawInfo> items) {
        super(context, items);
    }

    @Override
    protected String[] columns(WithDrawInfo item) {
        // Turns add_time from seconds into a yyyy-MM-dd date. The other fields are shown as they
        // are.
        return new String[] {date(item.add_time), item.account, item.money, item.status};
    }
}
