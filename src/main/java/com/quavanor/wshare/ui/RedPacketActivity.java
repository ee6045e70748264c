/*
 * Opens a red packet on a button tap, which starts an endless flip of that button and a server
 * request together. The request only stores its outcome in result; the flip polls result at each
 * repeat and shows it, so the outcome appears at the next flip boundary. The packet image is sized
 * from the button's layout position, and onStop halts the flip.
 */
package com.quavanor.wshare.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.a.NoDoubleClickListener;
import com.quavanor.wshare.annotation.Id;
import com.quavanor.wshare.annotation.util.ViewHelper;
import com.quavanor.wshare.event.InitUserEvent;
import com.quavanor.wshare.model.RedPacket;
import com.quavanor.wshare.preference.preference.Preference;
import com.quavanor.wshare.provider.BusProvider;
import com.quavanor.wshare.rxhttp.RxHttp;

public class RedPacketActivity extends MyActivity {
	@Id(id = R.id.btn_view)
	View btnView;
	@Id(id = R.id.iv_red_packet)
	ImageView rebPacket;
	@Id(id = R.id.tv_gold_value)
	TextView goldValue;
	@Id(id = R.id.tv_packet_info)
	TextView packetInfo;

	/**
	 * Shared between the request callback and the flip listener; a failure also fills it with a
	 * RedPacket holding only the error message.
	 */
	RedPacket result;
	ObjectAnimator rotationY;
	@Id(id = R.id.iv_close_packet)
	private ImageView closePacket;
	@Id(id = R.id.tv_packet_title)
	private TextView packetTitle;
	private int retryCount;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_red_packet);
		ViewHelper.init(this);
		initRedpacketHeight();
		packetTitle.setText(App.string(R.string.day_packet_count, Preference.getString(47, "4")));
		btnView.setOnClickListener(new NoDoubleClickListener(view -> {
			retryCount = 0;
			// Never re-enabled in this class, so the tap works once per screen.
			btnView.setEnabled(false);
			if (result == null) {
				startAnim();
				jobPacket();
				btnView.setSelected(true);
			}
		}));

		closePacket.setOnClickListener(view -> finish());
	}



	private void jobPacket() {
		// Retries at most twice, so up to three requests: failures seen with retryCount 0 and 1
		// retry, the one seen with 2 stores the message instead, and code 201030 stops at once.
		RxHttp.callItem("job_packet", RedPacket.class, o -> result = (RedPacket) o, (success, exception) -> {
			// server code 201030: no retry, show the returned message
			if (201030 == exception.code) {
				result = new RedPacket();
				result.message = exception.message;
				return;
			}
			if (retryCount < 2) {
				jobPacket();
			}
			else {
				result = new RedPacket();
				result.message = exception.message;
			}
			retryCount++;
		});
	}

	private void startAnim() {
		// Turns the button to 180 degrees every 800 ms, restarting until a result arrives.
		rotationY = ObjectAnimator.ofFloat(btnView, "rotationY", 180F);
		rotationY.setDuration(800L);
		rotationY.setInterpolator(new LinearInterpolator());
		rotationY.setRepeatCount(ValueAnimator.INFINITE);
		rotationY.setRepeatMode(ValueAnimator.RESTART);
		rotationY.addListener(new AnimatorListenerAdapter() {
			@Override public void onAnimationRepeat(Animator animation) {
				super.onAnimationRepeat(animation);
				if (result == null) {
					return;
				}
				rotationY.cancel();
				if (result != null) {
					// Only a positive amount is shown and triggers a user refresh; the message is
					// shown either way, parsed as HTML.
					if (0F < result.money) {
						goldValue.setText(String.valueOf(result.money));
						BusProvider.post(new InitUserEvent());
					}
					packetInfo.setVisibility(View.VISIBLE);
					packetInfo.setText(Html.fromHtml(result.message));
				}
			}
		});
		rotationY.start();
	}

	private void initRedpacketHeight() {
		btnView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override public void onGlobalLayout() {
				int top = btnView.getTop();
				int height = btnView.getHeight();
				// A top of 0 means layout has not placed the button yet, so the listener stays
				// attached for the next pass.
				if (top == 0) {
					return;
				}
				btnView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// The image reaches the button's middle: a top of 600 and a height of 200 give
				// 700.
				rebPacket.getLayoutParams().height = top + height / 2;
				rebPacket.requestLayout();
			}
		});
	}


	@Override
	protected void onStop() {
		if (rotationY != null && rotationY.isRunning()) {
			// Listeners are removed before cancel so none of them runs on the stopped screen.
			rotationY.removeAllListeners();
			rotationY.cancel();
		}
		super.onStop();
	}
}
