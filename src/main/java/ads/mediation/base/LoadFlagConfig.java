/*
 * A load option whose flag starts false until the loader sets it; ApplovinRewardProvider sets it
 * when the SDK already holds a ready ad.
 */
package ads.mediation.base;

import app.core.ad.AdEvents;

public abstract class LoadFlagConfig implements AdEvents.AdLoadOption {
    private boolean flag;

    public LoadFlagConfig setFlag(boolean flag) {
        this.flag = flag;
        return this;
    }

    @Override
    public boolean isFlag() {
        return flag;
    }
}
