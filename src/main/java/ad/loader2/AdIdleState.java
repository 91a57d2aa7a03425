/*
 * Resting state between loads: prepare() starts a load by moving to AdLoadingState only while the
 * network is reachable, and otherwise stays idle and returns false.
 */
package ad.loader2;

import app.core2.FlowLog;
import app.core2.NetworkUtils;

public class AdIdleState extends AdState {
    @Override
    boolean prepare() {
        super.prepare();
        if (NetworkUtils.isNetworkAvailable(requester.context)) {
            navigateTo(AdLoadingState.class);
            return true;
        } else {
            FlowLog.debug(stateName, "prepare: 当前网络状态不良，放弃加载");
            return false;
        }
    }

    @Override
    String getStateName() {
        return "IDLE";
    }
}
