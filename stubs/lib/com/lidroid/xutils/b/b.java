// Stand-in for xUtils 2 HttpException (com.lidroid.xutils.exception.HttpException).
package com.lidroid.xutils.b;

public class b extends Exception {

    public b(String message) {
        super(message);
    }
}
