package com.quavanor.wshare.list;

import android.content.Context;

import com.quavanor.wshare.model.IncomeInfo;

import java.util.ArrayList;

/**
 * Invite income rows: time, friend, amount (the title names the friend).
 */
public class InviteAdapter extends IncomeAdapter {

    public InviteAdapter(Context context, ArrayList<IncomeInfo> items) {
        super(context, items);
    }
}
