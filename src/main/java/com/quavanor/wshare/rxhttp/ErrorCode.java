package com.quavanor.wshare.rxhttp;

import android.util.SparseIntArray;

import com.quavanor.wshare.util.ToastUtil;

/**
 * Shows the message that belongs to a failure's code.
 */
public class ErrorCode {

    public static class Builder {
        private final int defaultMsgRes;
        private final HttpException exception;
        private final SparseIntArray messages = new SparseIntArray();

        public Builder(int defaultMsgRes, HttpException exception) {
            this.defaultMsgRes = defaultMsgRes;
            this.exception = exception;
        }

        public Builder addInfo(int msgRes, int code) {
            messages.put(code, msgRes);
            return this;
        }

        /** Toasts the message of the failure's code, or the default one. */
        public void check() {
            ToastUtil.show(messages.get(exception.code, defaultMsgRes));
        }
    }
}
