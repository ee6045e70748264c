// Plain stand-in for GDT banner ADSize.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
