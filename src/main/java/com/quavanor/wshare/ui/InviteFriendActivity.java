/*
 * Builds the invite-friend screen: a QR image is loaded from preference 23 or a fixed fallback
 * URL, and the invite text is filled with an amount and a percentage from preferences 20 and 21,
 * with the amount highlighted. Tapping the share card waits for the user info, starts the logo
 * thumbnail download and opens ShareActivity with a ShareInfo whose link is built from the user's
 * id.
 */
package com.quavanor.wshare.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.annotation.Id;
import com.quavanor.wshare.annotation.util.ViewHelper;
import com.quavanor.wshare.model.ShareInfo;
import com.quavanor.wshare.model.UserInfo;
import com.quavanor.wshare.preference.preference.Preference;
import com.quavanor.wshare.rxhttp.NetUtils;
import com.quavanor.wshare.util.ShareUtil;
import com.quavanor.wshare.util.BitmapLoader;
import com.quavanor.wshare.util.SpanUtil;
import com.quavanor.wshare.widget.CardImageView;
import com.quavanor.wshare.widget.TitleBar;

/**
 * 邀请好友
 */
@TitleBarActivity.ToolBar(title = R.string.invite_friend)
public class InviteFriendActivity extends TitleBarActivity {

	@Id(id = R.id.iv_share_thumb)
	private CardImageView mQRcode;

	@Id(id = R.id.tv_invite_info)
	private TextView mInviteInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friend);
		ViewHelper.init(this);
		TitleBar titleBar = getTitleBar();
		titleBar.setDivideGravity(TitleBar.DIVIDE_BOTTOM);
		titleBar.setDivideColor(App.getContext().getColor(R.color.red));
		String image = Preference.getString(23);
		// An empty preference falls back to a fixed image URL; the callback receives an Object and
		// casts it to Bitmap.
		BitmapLoader.load(TextUtils.isEmpty(image) ? "http://www.app.example/Public/Home/images/ewm.jpg?ver=20160303" : image,
				(data) -> {
					mQRcode.setImageBitmap((Bitmap) data);
				});

		String moneyString = Preference.getString(20);
		if (TextUtils.isEmpty(moneyString)) {
			// Defaults are used when the preferences are empty, so the text never shows a blank
			// amount or percentage.
			moneyString = "0.5";
		}
		String point = Preference.getString(21);
		if (TextUtils.isEmpty(point)) {
			point = "20%";
		}
		mInviteInfo.setText(App.string(R.string.invite_friend_info, moneyString,
				point));
		// Both span calls receive the same moneyString that was formatted into the text, so the
		// default chosen above must also be what is passed here.
		SpanUtil.setStyle(mInviteInfo, App.getContext().getColor(R.color.yellow), false, moneyString);
		SpanUtil.setScale(mInviteInfo, 1.2F, moneyString);
		
		findViewById(R.id.cv_share).setOnClickListener((v)->{
			// App.getUserInfo supplies the user info; its userid builds the invite link that is shared.
			App.getUserInfo((data) -> {
				UserInfo userInfo = (UserInfo) data;
				// The thumbnail download starts before ShareActivity is opened, using the same
				// logo URL that goes into the ShareInfo below.
				ShareUtil.downloadThumb("http://www.app.example/Public/Home/images/logo.jpg");
				Intent intent = new Intent(this, ShareActivity.class);
				// hideArrayStr carries an int array resource id, not a string.
				intent.putExtra("isArticle", false);
				intent.putExtra("hideArrayStr",
						R.array.hide_share_item);
				// Title and description come from preferences 32 and 33, falling back to string
				// resources. The logo URL is the same one passed to ShareUtil.downloadThumb above.
				intent.putExtra(
						"share_info",
						new ShareInfo(NetUtils.getInviteFriendUrl(userInfo.userid),Preference.getString(32, App.string(R.string.invite_title)),"http://www.app.example/Public/Home/images/logo.jpg",Preference.getString(33, App.string(R.string.invite_des))));
				startActivity(intent);

			});
		});
	}

}
