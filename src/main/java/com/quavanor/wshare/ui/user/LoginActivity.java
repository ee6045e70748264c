/*
 * Runs a login screen that checks the phone and password fields, sends a login request and opens
 * the main screen when it succeeds. The @Id views, a channel-dependent tip and a contact-number
 * text are set up in onCreate, and so is the login view's click handler, which validates both
 * fields and calls login only when both pass. The success callback stores any tip text and the
 * server and share URLs from the reply in preferences, then decides success by App.getUserInfo().
 * The progress dialog is created in onCreate, shown by login, and dismissed on failure or in
 * onDestroy.
 */
package com.quavanor.wshare.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.annotation.Id;
import com.quavanor.wshare.annotation.util.ViewHelper;
import com.quavanor.wshare.anim.AnimationUtils;
import com.quavanor.wshare.preference.preference.Preference;
import com.quavanor.wshare.rxhttp.RxHttp;
import com.quavanor.wshare.ui.MyActivity;
import com.quavanor.wshare.ui.MyProgressDialog;
import com.quavanor.wshare.ui.home.MainActivity;
import com.quavanor.wshare.util.ToastUtil;
import com.quavanor.wshare.util.KeyboardUtil;
import com.quavanor.wshare.util.JsonUtil;

import java.util.Map;
import java.util.regex.Pattern;

import rx.Observable;

public class LoginActivity extends MyActivity
{
    @Id(id = R.id.cv_login)
    private View             mLoginView;
    @Id(id = R.id.et_user_name)
    private EditText         mPhoneEditor;
    @Id(id = R.id.et_user_pasd)
    private EditText         mPasdEditor;
    @Id(id = R.id.tv_cold_info)
    private TextView         mColdInfo;
    @Id(id = R.id.tv_register_text)
    TextView                 mRegisterText;
    /**
     * Created in onCreate and set to null in onDestroy, while login calls dialog.show()
     * unconditionally, so login depends on onCreate having run.
     */
    private MyProgressDialog dialog;
    @Id(id = R.id.tv_channel_tip)
    private TextView         mChannelTip;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_login );
        // The @Id fields are never assigned anywhere else, so this call is what fills them; it
        // must come after setContentView and before any of those fields is read.
        ViewHelper.init( this );

        dialog = new MyProgressDialog( this, R.string.uesr_logining );

        if( "c3001".equals( App.getChannel() ) )
        {
            mChannelTip.setVisibility( View.VISIBLE );
        }
        else
        {
            mChannelTip.setVisibility( View.GONE );
        }
        // The number stored under key 19 goes into the payment info text, and an empty or missing
        // value falls back to the built-in default.
        String number = Preference.getString( 19 );
        mColdInfo.setText( App.string( R.string.payment_money_info, TextUtils.isEmpty( number ) ? "60453650" : number ) );
        findViewById( R.id.ll_register ).setOnClickListener( view -> startActivity( new Intent( this, RegistActivity.class ) ) );
        findViewById( R.id.tv_forgot_password ).setOnClickListener( ( view ) -> startActivity( new Intent( this, FindPasswordActivity.class ) ) );
        mLoginView.setOnClickListener( ( view ) ->
        {
            // Accepts exactly eleven digits: a 1, then a digit from 3 to 9, then nine more, so
            // 13812345678 matches and 12812345678 fails at the second digit.
            Pattern pattern = Pattern.compile( "(1(3|4|5|6|7|8|9)\\d{9})" );

            // Each just emits the field's current text once, synchronously on subscribe, so the
            // error checks and the combined check below all run during this click.
            Observable<Editable> numberA = Observable.just( mPhoneEditor.getText() );
            Observable<Editable> pasdA = Observable.just( mPasdEditor.getText() );

            numberA.subscribe( ( t ) ->

            {
                Editable editable = t;
                // These two subscriptions only set error hints on the fields and never stop the
                // login; the combined check below decides that on its own.
                if( TextUtils.isEmpty( editable ) )
                {
                    mPhoneEditor.setError( App.string( R.string.phone_empty ) );
                }
                else if( 11 > editable.length() )
                {
                    mPhoneEditor.setError( App.string( R.string.phone_error ) );
                }

            } );
            pasdA.subscribe( ( t ) -> {
                Editable editable = t;
                if( TextUtils.isEmpty( editable ) )
                {
                    mPasdEditor.setError( App.string( R.string.pasd_empty ) );
                }
                else if( 6 > editable.length() )
                {
                    mPasdEditor.setError( App.string( R.string.pasd_length_error ) );
                }
            } );

            // log in only when the phone number matches and the password is long enough
            Observable.combineLatest( numberA.map( t -> pattern.matcher( t ).matches() ), pasdA.map( t -> 6 <= t.length() ), ( a, b ) -> a && b ).subscribe( t ->
            {
                // Each source emits once, so combineLatest emits a single value; a valid number
                // with a five-character password gives false and login is not called.
                if( t )
                {
                    login();
                }
            } );

        } );
        // Shakes the register text one second after onCreate, using a Handler on the main thread
        // that onCreate runs on.
        new Handler().postDelayed( new Runnable() {
            @Override
            public void run()
            {
                AnimationUtils.startShake( mRegisterText, 2 );
            }
        }, 1000 );

    }

    @Override
    protected void onDestroy()
    {
        // Dismissing the dialog here keeps it from outliving the activity; login's callbacks check
        // isDestory() before they dismiss it.
        if( dialog != null )
        {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    private void login()
    {
        dialog.show();
        KeyboardUtil.hide( this );
        // The two editables after the callbacks are sent as the request's parameters; the first
        // callback receives the reply and the second runs on error.
        RxHttp.callParams( "user_login", ( t ) -> {
            Map<String, String> map = (Map<String, String>) t;
            String tip = map.get( "items" );
            if( !TextUtils.isEmpty( tip ) )
            {
                Preference.setString( 15, tip );
            }
            String param = map.get( "param" );
            // The "param" entry holds a JSON string that is parsed into a second map for the
            // server and share URLs.
            Map<String, String> paramMap = JsonUtil.parseMap( param );
            // If param yields no map, nothing is stored, and an empty URL never overwrites the
            // value already saved under keys 1 or 14.
            if( null != paramMap )
            {
                String serverUrl = paramMap.get( "server_url" );
                String shareUrl = paramMap.get( "share_url" );
                if( !TextUtils.isEmpty( serverUrl ) )
                {
                    Preference.setString( 1, serverUrl );
                }
                if( !TextUtils.isEmpty( shareUrl ) )
                {
                    Preference.setString( 14, shareUrl );
                }
            }
            // Success is decided by App.getUserInfo() after the reply, not by the reply itself.
            if( null != App.getUserInfo() )
            {
                ToastUtil.showShort( R.string.login_complete );
                startActivity( new Intent( this, MainActivity.class ) );
                finish();
            }
            else
            {
                // The dialog is dismissed only while the activity still exists, but the failure
                // toast is shown in either case.
                if( !isDestory() )
                {
                    dialog.dismiss();
                }
                ToastUtil.show( R.string.login_fail );
            }
        }, ( r, e ) -> {
            // After the activity is destroyed, this path skips both the dismissal and the toast.
            if( !isDestory() )
            {
                dialog.dismiss();
                ToastUtil.show( R.string.account_pasd_fail );
            }

        }, mPhoneEditor.getText(), mPasdEditor.getText() );
    }


}
