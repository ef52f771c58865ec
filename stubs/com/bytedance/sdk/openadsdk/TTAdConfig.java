// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): SDK settings.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    String appId;
    String data;

    public static final class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        /**
         * These five setters ignore their argument, while Pangle's TTAdConfig.Builder stores each
         * one in the config.
         */
        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder data(String data) {
            config.data = data;
            return this;
        }

        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
