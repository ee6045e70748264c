/*
 * Displays one AppMessage passed as the parcelable extra "item": its title, content and time
 * formatted as yyyy-MM-dd HH:mm:ss. If the extra is missing, placeholder text and the current time
 * are shown instead.
 */
package com.quavanor.wshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.model.AppMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

@TitleBarActivity.ToolBar(title = R.string.message_center)
public class MessageDetailActivity extends TitleBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		TextView tvContent = (TextView) findViewById(R.id.tv_content);
		TextView tvTime = (TextView) findViewById(R.id.tv_time);
		Intent intent =  getIntent();
		AppMessage message = intent.getParcelableExtra("item");
		// The formatter uses the device's default locale and time zone.
		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (message == null){
			tvTitle.setText(App.string(R.string.non));
			tvContent.setText(App.string(R.string.non));
			tvTime.setText(sFormat.format(new Date(System.currentTimeMillis())));
		} else {
			tvTitle.setText(message.title);
			tvContent.setText(message.content);
			// add_time is read as seconds and 0 falls back to now; e.g. 1500 becomes 1500000 ms,
			// and the 1000L keeps the product in long arithmetic.
			long time = (0==message.add_time)?System.currentTimeMillis():(message.add_time*1000L); //毫秒
			tvTime.setText(sFormat.format(new Date(time)));
		}
		
	}

}
