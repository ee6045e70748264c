// Plain stand-in for Baidu native feed ads' error code.
package com.baidu.mobad.feeds;

public class NativeErrorCode {
}
