package com.quavanor.wshare.rxhttp;

/**
 * A failed request: -1 no network, 0 transport failure, 1 empty reply, 200001 no data, else the
 * server's error_code.
 */
public class HttpException extends Exception {
    public final String result;
    public final String message;
    public final int code;

    public HttpException(String result, String message, int code) {
        super(message);
        this.result = result;
        this.message = message;
        this.code = code;
    }
}
