// Stand-in for the GroMore mediation SDK (not obtainable): told when the setting config has loaded.
package com.bytedance.msdk.api.v2;

public interface GMSettingConfigCallback {
    void configLoad();
}
