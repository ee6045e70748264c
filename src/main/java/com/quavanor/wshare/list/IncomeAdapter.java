package com.quavanor.wshare.list;

import android.content.Context;

import com.quavanor.wshare.model.IncomeInfo;

import java.util.ArrayList;

/**
 * Income rows: time, type (or, for invite income, the friend), amount.
 */
public class IncomeAdapter extends UserListAdapter<IncomeInfo> {

    public IncomeAdapter(Context context, ArrayList<IncomeInfo> items) {
        super(context, items);
    }

    @Override
    protected String[] columns(IncomeInfo item) {
        return new String[] {date(item.add_time), item.title, item.money};
    }
}
