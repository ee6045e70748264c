/*
 * Shows a dialog 80% of the display width offering one action, saving the picture at url. Tapping
 * tv_save_pic dismisses the dialog and hands url to ImageLoader's save with the application
 * context. show and dismiss hand the base-class call to ThreadUtil.runOnMain.
 */
package com.quavanor.wshare.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.annotation.ViewClick;
import com.quavanor.wshare.annotation.util.ViewHelper;
import com.quavanor.wshare.util.ThreadUtil;
import com.quavanor.wshare.util.ImageLoader;

@ViewClick(ids = {R.id.tv_save_pic})
public class SavePicDialog extends Dialog implements View.OnClickListener {
    // Passed unchanged to ImageLoader's save.
    private String url;
    public SavePicDialog(Activity activity,String url) {
        super(activity, R.style.dialog_Theme);
        this.url=url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_pic);
        ViewHelper.init(this);
        int width = (int)(App.getRes().getDisplayMetrics().widthPixels*0.8);
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save_pic:
                if (isShowing()) {
                    dismiss();
                }
                // savePic repeats the showing check, so it also works when called without this
                // handler.
                savePic();
                break;

        }
    }

    @Override
    public void show() {
        ThreadUtil.runOnMain(() -> SavePicDialog.super.show());
    }

    @Override
    public void dismiss() {
        // The qualified super call stops the lambda from re-entering this override.
        ThreadUtil.runOnMain(() -> SavePicDialog.super.dismiss());
    }

    private void savePic() {
        if (isShowing()) {
            dismiss();
        }
        // Uses the application context, not the activity given to the constructor.
        ImageLoader.get().save(App.getContext(),url);
    }
}
