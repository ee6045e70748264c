// Plain stand-in for Baidu native feed ads' asset type.
package com.baidu.mobad.feeds;

public enum AssetType {
    TITLE, DESC, ICON_IMAGE, MAIN_IMAGE
}
