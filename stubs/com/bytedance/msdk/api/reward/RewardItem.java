// Stand-in for the GroMore mediation SDK (not obtainable): the reward a rewarded video hands over on verify.
package com.bytedance.msdk.api.reward;

import java.util.Map;

public interface RewardItem {
    Map<String, Object> getCustomData();
}
