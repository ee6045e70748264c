// Plain stand-in for the WeChat open SDK's SendMessageToWX: a web page share request and its result.
package com.tencent.mm.opensdk.modelmsg;

public class SendMessageToWX {
    public static class Req {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;
        public int scene;
        public String webpageUrl;
        public String title;
        public String description;
        public byte[] thumbData;
    }

    public static class Resp {
        public static final int ERR_OK = 0;
        public static final int ERR_USER_CANCEL = -2;
        public final int errCode;

        public Resp(int errCode) {
            this.errCode = errCode;
        }
    }
}
