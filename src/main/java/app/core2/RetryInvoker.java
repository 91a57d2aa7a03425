/*
 * Asks a RetryCallback whether to retry, and calls onRetry when one of three triggers fires: the
 * network becomes available, an activity resumes while the device is online, or a delayed retry
 * runs on the main thread. The constructor registers the instance with ActivityStack and with a
 * NetworkListener on the application context. tryInvoke applies the checks that each trigger
 * requests before it consults shouldRetry.
 */
package app.core2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.core.ApplicationHolder;
import adkit.base.receiver.NetworkListener;

/**
 * 管理重试任务
 *
 */

public class RetryInvoker implements ActivityStack.ActivityListener {

    // 会在以下三种情况下触发重试
    // 1、网络变为可用的时候
    // 2、Activity回调且网络可用的时候
    // 3、调用retry主动尝试重试
    private static final int RETRY_TYPE_NETWORK_CHANGE = 0;
    private static final int RETRY_TYPE_BACK_FOREGROUND = 1;
    private static final int RETRY_TYPE_ATTEMPT = 2;

    /**
     * 默认的重试延迟
     */
    private static final int RETRY_DURATION = 5 * 1000;


    /**
     * 重试回调
     */
    public interface RetryCallback {
        /**
         * @param type 触发重试的类型，比如参考 RETRY_TYPE_NETWORK_CHANGE RETRY_TYPE_BACK_FOREGROUND RETRY_TYPE_ATTEMPT
         */
        void onRetry(int type);

        /**
         * 是否开始重试
         */
        boolean shouldRetry();
    }

    /**
     * 重试逻辑的回调
     */
    private final RetryCallback callback;

    /**
     * 重试的runnable
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            // A delayed retry checks both the network and that a top activity exists, because
            // either may have changed during the delay.
            tryInvoke(RETRY_TYPE_ATTEMPT, true, true);
        }
    };

    /***
     * 线程handler
     */
    private final Handler handler;

    /**
     * 标签
     */
    private String tag = "RetryInvoker";

    public RetryInvoker(RetryCallback callback) {
        this.callback = callback;
        this.handler = new Handler(Looper.getMainLooper());

        // 添加Activity生命周期监听
        ActivityStack.getInstance().addListener(this);

        // 添加网络状态监听
        new NetworkListener() {
            @Override
            public void onNetworkChanged(Context context, boolean isNetworkAvailable) {
                super.onNetworkChanged(context, isNetworkAvailable);
                if (isNetworkAvailable) {
                    // The network is already known to be up here, so only the top activity is
                    // checked.
                    tryInvoke(RETRY_TYPE_NETWORK_CHANGE, false, true);
                }
            }
        }.register(ApplicationHolder.getInstance().getAppContext());
    }

    /***
     * 设置重试逻辑处理的Tag
     */
    public RetryInvoker setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * 尝试重试
     *
     * @return 始终返回false
     */
    protected boolean tryInvoke(int type, boolean checkNetworkAvailable, boolean checkCurrentActivity) {
        boolean result = false;
        // The checks run in order: network, then top activity, then shouldRetry. The first check
        // that fails is logged and stops the attempt, and onRetry runs only when shouldRetry
        // returns true.
        if (checkNetworkAvailable && !NetworkUtils.isNetworkAvailable(ApplicationHolder.getInstance().getAppContext())) {
            FlowLog.debug(tag, "tryInvoke: 尝试重试时网络连接异常");
        } else if (checkCurrentActivity && !ActivityStack.getInstance().hasTopActivity()) {
            FlowLog.debug(tag, "tryInvoke:  尝试重试时没有栈顶的 Activity");
        } else if (callback.shouldRetry()) {
            callback.onRetry(type);
        }
        return result;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // The resumed activity itself is in the foreground, so the top-activity check is
            // skipped and only the network is checked.
            tryInvoke(RETRY_TYPE_BACK_FOREGROUND, true, false);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    /**
     * 启动重试
     */
    public void retry() {
        retryDelayed(RETRY_DURATION);
    }

    /***
     * 根据指定的时间再次触发重试
     *
     * @param delay 尝试重试的 delay时间
     */
    public void retryDelayed(long delay) {
        // 只有存在栈顶的Activity再去进行重试
        if (ActivityStack.getInstance().hasTopActivity()) {
            // The delay is clamped to at least 0, and with no top activity nothing is posted. Each
            // call posts the same runnable again, so two calls give two attempts.
            handler.postDelayed(retryRunnable, Math.max(delay, 0));
        }
    }

}
