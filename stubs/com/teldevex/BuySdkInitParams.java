// Stand-in for the app maker's buy-channel SDK init parameters.
package com.teldevex;

/**
 * Built once by the app and handed to TeldeVexApi.init. The attribution key and secret are taken
 * for the real SDK's attribution network; this stand-in talks to none and drops them.
 */
public class BuySdkInitParams {

    /** Called on the main thread when the user's channel changes (also when it is first known). */
    public interface ConfigRefreshListener {
        void onConfigRefresh();
    }

    private final String appVersion;
    private final int productId;
    private final String statisticChannel;
    private final ConfigRefreshListener refreshListener;
    private final boolean oldUser;
    private final boolean uploadImmediately;

    private BuySdkInitParams(Builder b) {
        this.appVersion = b.appVersion;
        this.productId = b.productId;
        this.statisticChannel = b.statisticChannel;
        this.refreshListener = b.refreshListener;
        this.oldUser = b.oldUser;
        this.uploadImmediately = b.uploadImmediately;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /** The product's function id, under which the SDK's statistics are uploaded. */
    public int getProductId() {
        return productId;
    }

    /** The statistic channel id carried in each statistic record. */
    public String getStatisticChannel() {
        return statisticChannel;
    }

    public ConfigRefreshListener getRefreshListener() {
        return refreshListener;
    }

    /** A user from before the SDK: a referrer no longer changes their channel. */
    public boolean isOldUser() {
        return oldUser;
    }

    /** Statistics go out at once; otherwise they wait until the channel is known. */
    public boolean isUploadImmediately() {
        return uploadImmediately;
    }

    public static class Builder {
        private final String appVersion;
        private final int productId;
        private final String statisticChannel;
        private final ConfigRefreshListener refreshListener;
        private final boolean oldUser;
        private boolean uploadImmediately;

        public Builder(String appVersion, int productId, String statisticChannel,
                       ConfigRefreshListener refreshListener, boolean oldUser,
                       String attributionKey, String attributionSecret) {
            this.appVersion = appVersion;
            this.productId = productId;
            this.statisticChannel = statisticChannel;
            this.refreshListener = refreshListener;
            this.oldUser = oldUser;
        }

        public Builder upLoad45Imediately(boolean immediately) {
            this.uploadImmediately = immediately;
            return this;
        }

        public BuySdkInitParams build() {
            return new BuySdkInitParams(this);
        }
    }
}
