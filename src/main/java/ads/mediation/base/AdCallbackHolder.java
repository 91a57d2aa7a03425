/*
 * Relays SDK ad events from one bound ad to one outer AdLoadListener. bind replaces the ad and
 * listener and clears the flags. The notify methods read the current listener and skip the call
 * when it is null. Load and failure share the shown flag, so only the first of them is forwarded
 * per bind, and close is forwarded once per bind. watchActivityClose can also trigger close from
 * the lifecycle of the ad's Activity.
 */
package ads.mediation.base;

import android.app.Activity;
import android.app.Application;

import app.core.ad.AdEvents;
import app.core2.ActivityLifecycleAdapter;
import app.core2.FlowLog;

public class AdCallbackHolder {

    protected final String tag;

    /**
     * This is the outer callback target, cleared by reset; while it is null, every notify call is
     * silently dropped.
     */
    private volatile AdEvents.AdLoadListener listener;
    /**
     * 绑定的广告实例
     */
    private volatile Object ad;
    /**
     * 外层是否已经被回调了加载的回调
     */
    private volatile boolean shown;

    /**
     * Set once close has been forwarded, so closes from the SDK and from Activity lifecycle
     * callbacks collapse into one onAdClosed.
     */
    private volatile boolean closed;

    public AdCallbackHolder(String tag) {
        this.tag = tag;
    }

    public void reset() {
        this.ad = null;
        this.listener = null;
        this.shown = false;
        this.closed = false;
    }

    public AdCallbackHolder setAd(Object ad) {
        this.ad = ad;
        return this;
    }

    /**
     * bind Ad and listener
     *
     * @param ad       广告实例
     * @param listener 用户传进来的回调参数
     */
    public final AdCallbackHolder bind(Object ad, AdEvents.AdLoadListener listener) {
        // reset runs first, so no flags or references from the previous binding survive.
        reset();
        this.ad = ad;
        this.listener = listener;
        this.shown = false;
        this.closed = false;
        return this;
    }

    /**
     * Load and failure both set shown, so once either is forwarded the other is ignored until the
     * next bind.
     */
    public void notifyLoaded(boolean loadedInEntry) {
        if (!shown) {
            shown = true;
            AdEvents.AdLoadListener listener = this.listener;
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        }
    }

    public void notifyFailed(int errorCode) {
        if (!shown) {
            shown = true;
            AdEvents.AdLoadListener listener = this.listener;
            if (listener != null) {
                listener.onAdFailed(errorCode);
            }
        }
    }

    public void notifyShown() {
        // Display, click and reward are not deduplicated: each call is forwarded.
        AdEvents.AdLoadListener listener = this.listener;
        if (listener != null) {
            listener.onAdShowed(ad);
        }
    }

    public void notifyClicked() {
        AdEvents.AdLoadListener listener = this.listener;
        if (listener != null) {
            listener.onAdClicked(ad);
        }
    }

    public void notifyClosed() {
        if (!closed) {
            closed = true;
            AdEvents.AdLoadListener listener = this.listener;
            if (listener != null) {
                listener.onAdClosed(ad);
            }
        }

    }

    public void notifyRewarded() {
        AdEvents.AdLoadListener listener = this.listener;
        if (listener != null) {
            listener.onVideoPlayFinish(ad);
        }
    }

    /**
     * 开始对广告对应的界面进行生命周期监听，界面关闭时触发 close 回调
     *
     * @param tag         日志标签
     * @param application 用于注册生命周期回调
     * @param targetClz   广告界面的类
     */
    public void watchActivityClose(final String tag, Application application, final Class targetClz) {
        // Both callbacks lead to notifyClosed, so a close seen on pause and again on destroy is
        // reported only once. The registration stays on the Application after it fires.
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {

            @Override
            public void onActivityPaused(Activity activity) {
                super.onActivityPaused(activity);
                // On pause, the close counts only if the Activity is finishing, so pausing a
                // still-open ad screen does not report a close. The class must match exactly;
                // subclasses do not count.
                if (activity.isFinishing() && activity.getClass() == targetClz) {
                    FlowLog.debug(tag, "onActivityPaused: 监听到 ", targetClz, " 的界面关闭，主动触发 close 方法");
                    notifyClosed();
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                if (activity.getClass() == targetClz) {
                    FlowLog.debug(tag, "onActivityDestroyed: 监听到 ", targetClz, " 的界面关闭，主动触发 close 方法");
                    notifyClosed();
                }
            }
        });
    }

}
