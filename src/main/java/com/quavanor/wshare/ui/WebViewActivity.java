/*
 * Hosts any Fragment whose class name arrives in the intent, and is used to open WebViewFragment
 * with title and url arguments. The static helpers put the class name under CLASS_TAG and merge
 * the fragment's arguments into the same intent extras. In onCreate, toFragmentManager creates
 * that class by reflection, gives it the whole extras bundle as arguments and places it in the
 * container. A back press first goes to the container's fragment if it is a TitleBarFragment.
 */
package com.quavanor.wshare.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.quavanor.wshare.R;
import com.quavanor.wshare.util.FragmentUtil;

/**
 * WebView 界面 Activity
 */
public class WebViewActivity extends MyActivity {

    /**
     * This key shares the extras bundle with the merged fragment arguments, so a fragment argument
     * named "class" would overwrite the class name.
     */
    public static final String CLASS_TAG = "class";
    private static final String PARAMS1 = "back";
    private static final String PARAMS2 = "show";
    private static final String PARAMS3 = "title";
    private static final String PARAMS4 = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shell);
        toFragmentManager();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // The activity's default back handling runs only when the fragment is not a
        // TitleBarFragment or its own onBackPressed returns false.
        if (!(fragment instanceof TitleBarFragment) || !((TitleBarFragment) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }

    private void toFragmentManager() {
        Intent intent = getIntent();
        if (intent != null) {
            String className = getIntent().getStringExtra(CLASS_TAG);
            // With no class name, the shell layout stays empty and the activity stays open.
            if (TextUtils.isEmpty(className)) {
                return;
            }
            try {
                // newInstance needs a public no-argument constructor. Any reflection failure, and
                // any class that is not a Fragment, closes the activity.
                Object result = Class.forName(className).newInstance();
                if (result instanceof Fragment) {
                    Fragment fragment = (Fragment) result;
                    // The fragment's arguments are the full extras, so they also include CLASS_TAG
                    // and, from toWebViewActivity, "time".
                    Bundle bundle = getIntent().getExtras();
                    if (bundle != null) {
                        fragment.setArguments(bundle);
                    }
                    FragmentUtil.replace(this, fragment);
                } else {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }


    /**
     * 显示 WebView Activity
     */
    public static void toWebViewActivity(FragmentActivity activity , String title, String url) {
        // This shortcut uses back=true and show=false.
        toWebViewActivity(activity, true, false, title, url);
    }

    /**
     * 显示 WebView Activity
     */
    public static void toWebViewActivity(FragmentActivity activity, boolean back, boolean show, String title, String url) {
        Bundle args = new Bundle();
        args.putLong("time", System.currentTimeMillis());
        args.putBoolean(PARAMS1, back);
        args.putBoolean(PARAMS2, show);
        args.putString(PARAMS3, title);
        args.putString(PARAMS4, url);
        toActivity(activity, WebViewFragment.class, args);
    }

    /**
     * 显示指定类的 Activity
     *
     * @param activity Activity
     * @param fragment Fragment
     */
    public static void toActivity(Activity activity, Fragment fragment) {
        // Only the class name and arguments cross to the new activity, which builds a fresh
        // instance there. Any other state on the passed fragment object is not carried over.
        if (activity != null && fragment != null) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra(CLASS_TAG, fragment.getClass().getName());
            Bundle bundle = fragment.getArguments();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            activity.startActivity(intent);
        }
    }

    /**
     * 显示指定类的 Activity
     *
     * @param activity Activity
     * @param cls      Class extends Fragment
     * @param bundle   Fragment 参数
     */
    public static void toActivity(FragmentActivity activity, Class<? extends Fragment> cls, Bundle bundle) {
        if (activity != null) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra(CLASS_TAG, cls.getName());
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            activity.startActivity(intent);
        }
    }

}
