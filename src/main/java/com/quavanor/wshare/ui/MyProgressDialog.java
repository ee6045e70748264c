/*
 * A modal progress dialog with a single message line that is not cancelled by touching outside it.
 * The message text is kept in the title field and put into the view when onCreate inflates the
 * layout. show and dismiss hand their work to ThreadUtil.runOnMain, so they can be called from
 * threads other than the main one.
 */
package com.quavanor.wshare.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.widget.TextView;

import com.quavanor.wshare.R;
import com.quavanor.wshare.util.ThreadUtil;

/**
 * 包名:com.quavanor.wshare.ui
 */
public class MyProgressDialog extends AlertDialog {

    private TextView titleView;

    private String title;

    public MyProgressDialog(Context context) {
      // null binds only to the String constructor because an int cannot be null, so this gives the
      // default theme and a null title.
      this(context,null);
    }


    public MyProgressDialog(Context context,@StringRes int id) {
        // Only this constructor uses the R.style.dialog theme; the String one keeps the default
        // dialog theme.
        super(context, R.style.dialog);
        title= context.getString(id);

    }

    public MyProgressDialog(Context context,String title) {
        super(context);
        this.title= title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        setCanceledOnTouchOutside(false);
        titleView = (TextView) findViewById(R.id.tv_message);
        titleView.setText(title);
    }

    /**
     * titleView is assigned only in onCreate, so this needs the dialog to have been created. The
     * stored title is left unchanged.
     */
    public void setProgressInfo(String title) {
        titleView.setText(title);
    }

    public void setProgressInfo(@StringRes int strId) {
        // Stores the text for onCreate; a dialog already created shows it at once.
        this.title = getContext().getString(strId);
        if (titleView != null) {
            titleView.setText(title);
        }
    }


    @Override
    public void show() {
        // The lambda's super.show() calls the AlertDialog version, so this override does not call
        // itself again.
        ThreadUtil.runOnMain(() -> {
            super.show();
        });
    }

    @Override
    public void dismiss() {
        ThreadUtil.runOnMain(()->{
            super.dismiss();
        });
    }
}
