/*
 * Collects user feedback as text of at most 140 characters or as one picture picked from the
 * gallery, and uploads it through RxHttp after the user info is fetched. A text-change stream
 * keeps the character counter and the confirm button's enabled state in step with the editor.
 * Confirming sends the text, while a successful gallery pick sends the picture at once. A progress
 * dialog covers picture uploads and is dismissed on failure or on destroy, and a successful upload
 * closes the screen.
 */
package com.quavanor.wshare.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.annotation.Id;
import com.quavanor.wshare.annotation.util.ViewHelper;
import com.quavanor.wshare.rxhttp.RxHttp;
import com.quavanor.wshare.util.ToastUtil;
import com.quavanor.wshare.util.PictureUtil;
import com.quavanor.wshare.widget.CardTextView;

import java.io.File;

import rx.Observable;
import rx.android.widget.OnTextChangeEvent;
import rx.android.widget.WidgetObservable;
import rx.functions.Action1;
import rx.functions.Func1;

@TitleBarActivity.ToolBar(title = R.string.feed_back)
public class FeedBackActivity extends TitleBarActivity {

    //最大文字个数
    private static final int MAX_COUNT=140;
    //请求标记  图片请求
    private static final int PHOTO_REQUEST_GALLERY = 1;
    @Id(id = R.id.cv_confirmation)
    private CardTextView mConfirmation;
    @Id(id = R.id.et_editor)
    private EditText mEditor;
    @Id(id = R.id.tv_count)
    private TextView mCount;
    @Id(id = R.id.iv_upload)
    private ImageView mUpload;
    private MyProgressDialog dialog;

    //请求可使用的图片路径
    private String mPath;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        ViewHelper.init(this);
        dialog=new MyProgressDialog(this);
        //实时监听输入框的变化
        WidgetObservable.text(mEditor)
                .map(new Func1<OnTextChangeEvent, Editable>() {
                    @Override
                    public Editable call(OnTextChangeEvent textChangeEvent) {
                       return mEditor.getText();
                    }
                })
                .map(new Func1<Editable, Integer>() {
                    @Override
                    public Integer call(Editable editable) {
                        return editable.length();
                    }
                })
                .subscribe(
                        new Action1<Integer>() {
                            @Override
                            public void call(Integer integer) {
                                // Example: 141 characters disable the button and turn the counter
                                // red; 140 keeps it enabled with the normal colour.
                                mConfirmation.setEnabled(MAX_COUNT >= integer);
                                mCount.setText(App.string(R.string.text_count_value, integer, MAX_COUNT));
                                mCount.setTextColor(MAX_COUNT >= integer ? App.getContext().getColor(R.color.text_color) : Color.RED);
                            }
                        }
                );
        //点击确定
        mConfirmation.setOnClickListener(v -> Observable.just(mEditor.getText()).subscribe(charSequence -> {

            // Blank input never reaches the server; only a toast is shown.
            if (TextUtils.isEmpty(charSequence)) {
                ToastUtil.show(R.string.feed_back_empty);
            } else {
                submit(charSequence.toString());
            }
        }));
        //点击图片按钮
        mUpload.setOnClickListener(v -> openAlbum());
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        // Cleared first so a cancelled or failed pick leaves no path from an earlier image.
        mPath=null;
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Without an app that can answer the pick request, startActivityForResult would throw, so
        // the user is told instead.
        if (intent.resolveActivity(getPackageManager()) != null)startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        else ToastUtil.show(App.string(R.string.no_album_app));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only gallery results carrying a data Intent are handled; a cancelled pick normally
        // returns none, which skips the upload.
        super.onActivityResult(requestCode, resultCode, data);
        // 处理回调
        if(PHOTO_REQUEST_GALLERY == requestCode
                && data != null){
            Uri imgeUri = data.getData();
            // 获取图片路径
            mPath = PictureUtil.getPath(imgeUri);
            // 路径有效且文件存在时上传图片
            if(!TextUtils.isEmpty(mPath)){
                File file=new File(mPath);
                // A resolved path whose file is missing is dropped silently; only an empty path
                // shows the invalid-image toast.
                if(file.exists()){
                    submit(null,file);
                }
            }else {
                ToastUtil.show(R.string.invalid_image);
            }
        }
    }


    private void submit(String message, File... files){
        // An empty message marks a picture upload, the only case that shows the progress dialog.
        String type;
        if(!TextUtils.isEmpty(message)){
            type="text";
        }else {
            type="picture";
            dialog.show();
            dialog.setProgressInfo(App.string(R.string.image_uploading));
        }
     // The editor's current text is sent with every upload, picture ones included, and files is an
     // empty array for text. Success finishes the activity, leaving the dialog to onDestroy.
     App.getUserInfo((info)->  RxHttp.upload("feed_back",response -> {
         ToastUtil.showShort(R.string.feed_back_complete);
         finish();
     }, (success, exception) -> {
         // The null check covers a failure arriving after onDestroy has cleared the dialog.
         if (dialog != null)dialog.dismiss();
         ToastUtil.show(R.string.feed_back_fail);
     },files,type,mEditor.getText()));

    }

    @Override
    protected void onDestroy() {
        if (dialog != null){
            dialog.dismiss();
             // Nulling the field lets late upload callbacks see that the screen is gone.
             dialog=null;
         }
        super.onDestroy();
    }
}
