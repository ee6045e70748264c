// Plain stand-in for Baidu native feed ads' request builder; a() gives the built request (the builder itself).
package com.baidu.mobad.feeds;

import java.util.EnumSet;

public class g {

    /** Keywords. */
    public g a(String keywords) {
        return this;
    }

    /** Image width. */
    public g a(int width) {
        return this;
    }

    /** Image height. */
    public g b(int height) {
        return this;
    }

    /** Ad count. */
    public g d(int count) {
        return this;
    }

    public g c(int value) {
        return this;
    }

    /** Wanted asset types. */
    public g a(EnumSet<h> assets) {
        return this;
    }

    public g a(boolean value) {
        return this;
    }

    /** Builds the request. */
    public g a() {
        return this;
    }
}
