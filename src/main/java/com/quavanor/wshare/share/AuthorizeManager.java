/*
 * Keeps one process-wide registry of BaseAuthorize providers keyed by class, and creates each
 * provider by reflection through its public Activity constructor. authorize, share and
 * setAuthListener each fetch the provider, cached by default, and forward the call. They do
 * nothing if creation failed.
 */
package com.quavanor.wshare.share;

import android.app.Activity;

import com.quavanor.wshare.model.ShareInfo;
import com.quavanor.wshare.share.impl.TencentQQImpl;
import com.quavanor.wshare.share.impl.WeixinImpl;
import com.quavanor.wshare.share.listener.AuthListener;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class AuthorizeManager<T extends BaseAuthorize>{
    
    private static final AuthorizeManager instance = new AuthorizeManager();
    /**
     * Filled only when cache is true. A stored instance stays bound to the Activity it was first
     * built with, because later lookups return it whatever Activity they pass.
     */
    public HashMap<Class<T>,T> authCaches = new HashMap<>();

    private AuthorizeManager() {
    }
    public static AuthorizeManager get(){
        return instance;
    }
    
    public TencentQQImpl getTencentQQ(Activity activity){
        return (TencentQQImpl) getAuthorize(activity, (Class<T>) (Class) TencentQQImpl.class, true);
    }
    public WeixinImpl getTencentWx(Activity activity) {
        return (WeixinImpl) getAuthorize(activity, (Class<T>) (Class) WeixinImpl.class);
    }
    
    public T getAuthorize(Activity activity,Class<T> clazz,Boolean cache){
        BaseAuthorize authorize = null;
        // With cache false the map is neither read nor written, so each call builds a new
        // instance. A reflection failure, such as a class with no public constructor taking
        // Activity, returns null and stores nothing, so a later call tries again.
        boolean contains = cache && authCaches.containsKey(clazz);
        if(contains){
            authorize = authCaches.get(clazz);
        }else{
            try {  
                Constructor constructor = clazz.getConstructor(Activity.class);
                authorize = (BaseAuthorize) constructor.newInstance(activity);
                if(cache) authCaches.put(clazz,(T)authorize);
            } catch (Exception e) {
                // creation failed, null is returned
            }
        }
        return (T) authorize;
    }
    public T getAuthorize(Activity activity,Class<T> clazz){
        return getAuthorize(activity,clazz,true);
    }
    
    
    public void authorize(Activity activity,Class<T> clazz){
        T authorize = getAuthorize(activity, clazz);
        if (authorize != null) {
            authorize.authorize(activity);
        }
    }

    public void share(Activity activity,Class<T> clazz,ShareInfo shareInfo,Runnable runnable){
        T authorize = getAuthorize(activity, clazz);
        if(authorize!=null){
            authorize.share(activity,shareInfo,runnable);
        }
    }

    public void setAuthListener(Activity activity,Class<T> clazz,AuthListener listener){
        T authorize = getAuthorize(activity, clazz);
        if(authorize!=null){
            authorize.setAuthListener(listener);
        }
    }

}
