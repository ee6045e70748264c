// Stand-in for xUtils 2 RequestCallBack: one of the two methods runs once, on the main thread.
package com.lidroid.xutils.c.a;

import com.lidroid.xutils.b.b;
import com.lidroid.xutils.c.h;

public abstract class d<T> {

    public abstract void onSuccess(h<T> responseInfo);

    public abstract void onFailure(b error, String msg);
}
