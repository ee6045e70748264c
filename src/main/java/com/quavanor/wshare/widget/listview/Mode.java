package com.quavanor.wshare.widget.listview;

/**
 * Which end of the list asks for more: none, or the end (pull-up).
 */
public enum Mode {
    DISABLED, PULL_FROM_END
}
