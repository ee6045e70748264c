// Plain stand-in for Baidu native feed ads' load listener.
package com.baidu.mobad.feeds;

import java.util.List;

public interface b {
    void onNativeLoad(List<d> list);

    void onNativeFail(c error);
}
