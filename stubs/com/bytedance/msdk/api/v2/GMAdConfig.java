// Stand-in for the GroMore mediation SDK (not obtainable): the init config (app id, app name).
package com.bytedance.msdk.api.v2;

public class GMAdConfig {
    private GMAdConfig() {
    }

    /** Settings that change nothing in this stand-in are taken and dropped. */
    public static class Builder {
        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setAppName(String appName) {
            return this;
        }

        public GMAdConfig build() {
            return new GMAdConfig();
        }
    }
}
