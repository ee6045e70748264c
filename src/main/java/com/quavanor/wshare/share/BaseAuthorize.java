/*
 * Contract for an authorize-and-share provider. A subclass needs a public Activity constructor,
 * because AuthorizeManager builds it by reflection; this base constructor ignores the Activity.
 */
package com.quavanor.wshare.share;

import android.app.Activity;

import com.quavanor.wshare.model.ShareInfo;
import com.quavanor.wshare.share.listener.AuthListener;

public abstract class BaseAuthorize<T> {

    public BaseAuthorize(Activity context) {
        
    }
    
    public abstract void setAuthListener(AuthListener<T> authListener);
    public abstract void removeAllListener();
    public abstract void share(Activity context, ShareInfo shareInfo, Runnable callback);
    public abstract void authorize(Activity context);
}
