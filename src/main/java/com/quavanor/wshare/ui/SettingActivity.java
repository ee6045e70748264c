/*
 * Runs the settings screen: a display switch saved in boolean preference 7, an update check, about
 * and feedback links, and logout. On opening it sets the global update agent to Wi-Fi only, no
 * auto popup and dialog style. It then registers a listener that marks a found version in red and
 * checks quietly, while the update row forces an interactive check.
 */
package com.quavanor.wshare.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.ActivityStack;
import com.quavanor.wshare.annotation.Id;
import com.quavanor.wshare.annotation.util.ViewHelper;
import com.quavanor.wshare.preference.preference.Preference;
import com.quavanor.wshare.ui.user.LoginActivity;
import com.quavanor.wshare.util.AppUtil;
import com.quavanor.wshare.util.ObjectFile;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

@TitleBarActivity.ToolBar(title = R.string.setting) public class SettingActivity extends TitleBarActivity {
	@Id(id = R.id.sb_button) private SwitchButton displaySwitch;
	@Id(id = R.id.tv_app_version) private TextView appVersion;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ViewHelper.init(this);
		displaySwitch.setOnCheckedChangeListener((button, isChecked) -> Preference.setBoolean(7, isChecked));
		displaySwitch.setCheckedImmediately(Preference.getBoolean(7));
		findViewById(R.id.dl_display_item).setOnClickListener(view -> displaySwitch.toggle());

//检查版本更新
		findViewById(R.id.tv_update_app).setOnClickListener(view -> {
			// Removing the stored "ignore" entry lets a user-started check offer an update that
			// was skipped before. Auto popup is switched on, and the Wi-Fi-only limit of the check on
			// opening off, for this check.
			SharedPreferences preferences = App.getContext().getSharedPreferences("umeng_update",
					Context.MODE_PRIVATE);
			if (preferences != null) {
				preferences.edit().remove("ignore").commit();
			}
			// These agent settings are global and stay in force after this check until onCreate
			// runs again and resets them.
			UmengUpdateAgent.setUpdateAutoPopup(true);
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.update(SettingActivity.this);
		});
		findViewById(R.id.tv_about_us).setOnClickListener(view -> WebViewActivity.toWebViewActivity(SettingActivity.this, App.string(R.string.about_us), "http://www.app-host.example/user/about"));
		appVersion.setText(App.string(R.string.app_version, AppUtil.getVersionName()));
		//意见反馈
		findViewById(R.id.tv_feed_back).setOnClickListener(view -> startActivity(new Intent(this, FeedBackActivity.class)));
		//退出登录
		findViewById(R.id.tv_login_out).setOnClickListener(view -> {
			// Stored data is cleared before the activity stack is finished and login is opened.
			Preference.setString(15, null);
			App.clearUserInfo();
			ObjectFile.delete("object.dat");
			ActivityStack.get().finishAll();
			startActivity(new Intent(this, LoginActivity.class));
		});

		// Resets the agent first, since the update row's click changes global settings that would
		// otherwise carry over to this automatic check.
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.setUpdateOnlyWifi(true);                             //设置wifi建下更新
		UmengUpdateAgent.setUpdateAutoPopup(false);		//关闭自动弹出更新提示
		UmengUpdateAgent.setRichNotification(true);			// 启用炫丽的更新通知
		UmengUpdateAgent.setUpdateUIStyle(0);			//更新提示方式dialog
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse response) {
				// Only status 0 is handled, showing response.version in red; other statuses leave
				// the version label as set above.
				switch (updateStatus) {
					case 0:
						appVersion.setText(App.string(R.string.find_new_version, response.version));
						appVersion.setTextColor(App.getContext().getColor(R.color.holo_red_light));
						break;
				}
			}
		});
		// Runs under the quiet settings above, so a found update only changes the label rather
		// than popping up a dialog.
		UmengUpdateAgent.update(this);
	}
}
