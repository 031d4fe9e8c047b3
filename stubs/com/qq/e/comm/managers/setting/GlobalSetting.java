// Stand-in for the GDT (Tencent ads) SDK (not obtainable): global settings (personalised ads on/off).
package com.qq.e.comm.managers.setting;

public final class GlobalSetting {
    private GlobalSetting() {
    }

    public static void setPersonalizedState(int state) {
    }
}
