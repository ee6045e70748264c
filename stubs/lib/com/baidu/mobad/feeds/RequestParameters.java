// Plain stand-in for Baidu native feed ads' request parameters and their builder.
package com.baidu.mobad.feeds;

import java.util.EnumSet;

public class RequestParameters {

    public static class Builder {

        /** Keywords. */
        public Builder a(String keywords) {
            return this;
        }

        /** Image width. */
        public Builder a(int width) {
            return this;
        }

        /** Image height. */
        public Builder b(int height) {
            return this;
        }

        /** Ad count. */
        public Builder d(int count) {
            return this;
        }

        public Builder c(int value) {
            return this;
        }

        /** Wanted asset types. */
        public Builder a(EnumSet<AssetType> assets) {
            return this;
        }

        public Builder a(boolean value) {
            return this;
        }

        /** Builds the request. */
        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
