// Stand-in for xUtils 2 ResponseInfo: field result holds the result (body text or downloaded file).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public T result;
}
