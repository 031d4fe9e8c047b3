// Stand-in for the GroMore mediation SDK (not obtainable): an ad error (code, message).
package com.bytedance.msdk.api;

public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
