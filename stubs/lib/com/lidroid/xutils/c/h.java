// Stand-in for xUtils 2 ResponseInfo: field a holds the result (body text or downloaded file).
package com.lidroid.xutils.c;

public class h<T> {
    public T a;
}
