/*
 * Lets the user request a cash withdrawal to a payment account. It prefills the saved name and
 * account, builds a grid of withdrawal tiers from a JSON list kept in preferences, and shows the
 * balance once user info arrives. Each tier is a two-float pair: index 0 is the amount sent to the
 * server and shown as the tier title, and index 1 is the amount checked against the balance. The
 * position field, set by grid selection, is shared by the OK click's balance check and the amount
 * that withDraw sends. On success the name and account are saved and the screen closes.
 */
package com.quavanor.wshare.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.annotation.Id;
import com.quavanor.wshare.annotation.util.ViewHelper;
import com.quavanor.wshare.model.UserInfo;
import com.quavanor.wshare.preference.preference.Preference;
import com.quavanor.wshare.rxhttp.ErrorCode;
import com.quavanor.wshare.rxhttp.RxHttp;
import com.quavanor.wshare.util.NumberUtil;
import com.quavanor.wshare.util.SpanUtil;
import com.quavanor.wshare.util.ToastUtil;
import com.quavanor.wshare.util.JsonUtil;
import com.quavanor.wshare.widget.CardTextView;
import com.quavanor.wshare.widget.FixedGridLayout;

import java.util.ArrayList;

import rx.Observable;

@TitleBarActivity.ToolBar(title = R.string.pay_withdrawals)
public class WithdrawalsByPayActivity extends TitleBarActivity {
	@Id(id = R.id.tv_ok)
	private CardTextView mOk;
	@Id(id = R.id.et_name_editor)
	private EditText mNameEditor;
	@Id(id = R.id.et_account1_editor)
	private EditText mAccount1Editor;
	@Id(id = R.id.et_account2_editor)
	private EditText mAccount2Editor;
	@Id(id = R.id.tl_cold)
	private FixedGridLayout mTabLayout;
	@Id(id = R.id.ll_account2)
	private LinearLayout mAccount2Layout;
	@Id(id = R.id.tv_withdrawals_des)
	private TextView withdrawalsDes;
	
	/**
	 * Index of the selected tier in alipayList. It starts at 0, matching the tier addToldValue may
	 * preselect, and grid callbacks only change it for non-negative positions.
	 */
	private int position;
	private MyProgressDialog dialog;
	
	/**
	 * Tier pairs parsed from preferences, or the built-in default list.
	 */
	private ArrayList<float[]> alipayList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_withdrawals);
		ViewHelper.init(this);
		dialog=new MyProgressDialog(this,R.string.commiting);
		
		mNameEditor.setText(Preference.getString(24));
		String account=Preference.getString(25);
		// With a saved account, both fields are prefilled, so the match check passes while the
		// confirm row is hidden. A changed account fails the check, which shows the row.
		if(TextUtils.isEmpty(account)){
			mAccount2Layout.setVisibility(View.VISIBLE);
		}else{
			mAccount1Editor.setText(account);
			mAccount2Editor.setText(account);
			mAccount2Layout.setVisibility(View.GONE);
		}
		withdrawalsDes.setText(Html.fromHtml(Preference.getString(46, "")));
		alipayList=JsonUtil.parseList(Preference.getString(42, "[[\"10\",\"11\"],[\"20\",\"20\"],[\"50\",\"50\"],[\"100\",\"100\"]]"), float[].class);
		// A stored list that fails to parse or has fewer than three tiers is replaced by the four
		// defaults. For example, a stored list of two tiers gives way to [10,11], [20,20], [50,50]
		// and [100,100].
		if(alipayList==null || alipayList.isEmpty() || 3>alipayList.size()){
			alipayList=new ArrayList<float[]>();
			alipayList.addAll(JsonUtil.parseList("[[\"10\",\"11\"],[\"20\",\"20\"],[\"50\",\"50\"],[\"100\",\"100\"]]", float[].class));
		}
		
		// The grid, the selection listener and the OK handler are wired only inside this callback,
		// so they all see the same captured balance, money.
		App.getUserInfo(userInfo -> {
            final float money=userInfo.money;
            TextView tv=(TextView) findViewById(R.id.tv_gold_value);
            tv.setText(App.string(R.string.withdrawals_pay_value, money));
            SpanUtil.setStyle(tv, App.getContext().getColor(R.color.holo_red_light), true, money+"元");
            SpanUtil.setScale(tv, 1.2f, money);
            addToldValue(alipayList,money,0);
            mTabLayout.setOnSelectListener((pos,view) -> {
                if(pos>=0){
                    float vl=getGoldValueByLocal(alipayList,pos);
                    // A tier above the balance only shows a warning; position still moves to it,
                    // and the OK click checks again. With money 15, picking [20,20] toasts 20 but
                    // sets position to 1.
                    if(money< vl){
                        ToastUtil.show(App.string(R.string.money_pay_so_little,vl));
                    }
                    position=pos;
                }
            });
            mOk.setOnClickListener(v -> {
                // With the default first tier [10,11], a balance of 10.5 stops here, because the
                // check uses index 1 (11), not the title 10.
                if(money< getGoldValueByLocal(alipayList,position)){
                    ToastUtil.show(R.string.gold_short);
                    return;
                }
                // Observable.just emits once and synchronously, so each subscribe below runs
                // immediately. Every empty or mismatched field gets its error in one click rather
                // than stopping at the first.
                Observable<Boolean> name= Observable
                        .just(mNameEditor.getText())
                        .map(s -> !TextUtils.isEmpty(s));
                Observable<Editable> account1= Observable
                        .just(mAccount1Editor.getText());
                Observable<Editable> account2= Observable
                        .just(mAccount2Editor.getText());
                name.subscribe(nameb -> {
                    if(!nameb){
                        mNameEditor.setError(App.string(R.string.alpay_name_empty));
                    }
                });
                account1.subscribe(a -> {
                    if(TextUtils.isEmpty(a)){
                        mAccount1Editor.setError(App.string(R.string.account_empty));
                    }
                });
                // Both sources emit one value, so this emits a single comparison. A mismatch
                // reveals the confirm row that onCreate hides for a saved account.
                Observable<Boolean> accountSame= Observable
                        .combineLatest(account1,account2,(a1,a2) -> a1.toString().equals(a2.toString()));
                accountSame.subscribe(bo -> {
                    if(!bo){
                        mAccount2Layout.setVisibility(View.VISIBLE);
                        mAccount2Editor.setError(App.string(R.string.account_not_same));
                    }
                });
                Observable<Boolean> account3= account1.map(s -> !TextUtils.isEmpty(s));
                Observable<Boolean> account4= account2.map(s -> !TextUtils.isEmpty(s));

                // Withdraw only when every field is filled in and both accounts match
                Observable.combineLatest(name,account3,account4,accountSame,(a,b,c,d) -> a && b && c && d)
                        .first()
                        .subscribe(b -> {
                            // first() takes the single combined result. When it is false, no
                            // request is made and the field errors set above remain visible.
                            if(b){
                                withDraw(userInfo,alipayList);
                            }
                        });
            });
        });
	}
	

	/**
	 * Returns index 1 of the tier at position, the amount checked against the balance, or 0 for a
	 * negative position or a pair whose length is not 2. On any exception, positions below 4 fall
	 * back to the built-in table; for example, position 0 gives 11.
	 */
	private float getGoldValueByLocal(ArrayList<float[]> floats,int position){
		float vl=0;
		try {
			if(position>=0 &&(floats!=null || floats.size()>position)){
				float[] f = floats.get(position);
				if(f!=null && f.length==2){
					vl=f[1];
				}
			}
		} catch (Exception e) {
			if(position<4){
				float[] value={11,30,50,100};
				vl=value[position];
			}
			e.printStackTrace();
		}
		return vl;
	}
	/**
	 * Same lookup as getGoldValueByLocal but returns index 0, the amount passed to the request.
	 * Its fallback table starts at 10 instead of 11.
	 */
	private float getGoldValueByServer(ArrayList<float[]> floats,int position){
		float vl=0;
		try {
			if(position>=0 &&(floats!=null || floats.size()>position)){
				float[] f = floats.get(position);
				if(f!=null && f.length==2){
					vl=f[0];
				}
			}
		} catch (Exception e) {
			if(position<4){
				float[] value={10,30,50,100};
				vl=value[position];
			}
			e.printStackTrace();
		}
		return vl;
	}
	
	/**
	 * Returns index 0 of the given pair. The position-based table is used only if reading the pair
	 * throws.
	 */
	private float getGoldTitle(float[] f,int position){
		float vl=0;
		try {
			if(f!=null){
				if(f.length==2){
					vl=f[0];
				}
			}
		} catch (Exception e) {
			if(position<4){
				float[] value={10,30,50,100};
				vl=value[position];
			}
			e.printStackTrace();
		}
		return vl;
	}
	/**
	 * Returns index 1 of the given pair, with the same exception fallback as getGoldValueByLocal.
	 */
	private float getGoldValue(float[] f,int position){
		float vl=0;
		try {
			if(f!=null){
				if(f.length==2){
					vl=f[1];
				}
			}
		} catch (Exception e) {
			if(position<4){
				float[] value={11,30,50,100};
				vl=value[position];
			}
			e.printStackTrace();
		}
		return vl;
	}
	/**
	 * Adds one inflated item per tier, with the title from index 0. The flag shows index 1 only
	 * when it differs: [10,11] shows 10 with flag 11, while [20,20] hides the flag. The tier at
	 * position is preselected only if its index 1 fits within gold.
	 */
	private void addToldValue(ArrayList<float[]> value,float gold,int position){
		for(int i=0;i<value.size();i++){
			LinearLayout ll=(LinearLayout) View.inflate(this, R.layout.withdrawals_text_item, null);
			float vl=getGoldTitle(value.get(i),i);
			float vl1=getGoldValue(value.get(i),i);
			((TextView)ll.findViewById(R.id.tv_gold_value)).setText(App.string(R.string.gold_value, NumberUtil.format(vl+"")));

			TextView right=(TextView) ll.findViewById(R.id.tv_gold_flag);
			if(vl!=vl1){
				right.setText(App.string(R.string.gold_value1,NumberUtil.format(vl1+"")));
				right.setVisibility(View.VISIBLE);
			}else{
				right.setVisibility(View.GONE);
			}
			mTabLayout.addView(ll);
			if(i==position && vl1<=gold){
				mTabLayout.setSelectPosition(position);
			}
		}
	}
	/**
	 * Shows the progress dialog, then calls user_cash with the server amount for the current
	 * position and the current name and account texts.
	 */
	public void withDraw(UserInfo info,ArrayList<float[]> value){
		dialog.show();
		RxHttp.call("user_cash",res -> {
            // Both callbacks skip their work once the activity is destroyed, because onDestroy
            // dismisses and nulls the dialog.
            if(!isDestory()){
                dialog.dismiss();
                // Saving only after success means the next visit prefills these values and hides
                // the confirm row.
                Preference.setString(24, mNameEditor.getText().toString());
                Preference.setString(25, mAccount1Editor.getText().toString());
                ToastUtil.showShort(R.string.withdraw_pay_send_complete);
                finish();
            }
        },(call,e) -> {
            if(!isDestory()){
                dialog.dismiss();
                // Registers a message for each listed server error code on top of the general
                // failure message, then checks e against them.
                new ErrorCode.Builder(R.string.withdraw_pay_fail,e)
                        .addInfo(R.string.payee_name_empty,201016)
                        .addInfo(R.string.chinese_name_info,201017)
                        .addInfo(R.string.payee_name_len_error,201018)
                        .addInfo(R.string.alipay_account_empty,201019)
                        .addInfo(R.string.mobileNum_not_support,201003)
                        .addInfo(R.string.not_sufficient_funds,201022)
                        .check();
            }
        },getGoldValueByServer(value,position),mNameEditor.getText(),mAccount1Editor.getText());
	}
	@Override
	protected void onDestroy() {
		// Dismisses a dialog that may still be showing and drops the reference, so a late callback
		// is kept from using it by the isDestory checks above.
		if(dialog!=null){
			dialog.dismiss();
			dialog=null;
		}
		super.onDestroy();
	}
}
