// Stand-in for the GroMore mediation SDK (not obtainable): draw ad slot.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotDraw extends GMAdSlotBase {
    public static class Builder extends BaseBuilder<Builder, GMAdSlotDraw> {
        public Builder() {
            super(new GMAdSlotDraw());
        }
    }
}
