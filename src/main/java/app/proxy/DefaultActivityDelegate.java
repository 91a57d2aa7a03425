/*
 * Fallback delegate that logs and then finishes its host Activity during onCreate.
 */
package app.proxy;

import android.os.Bundle;

import app.core2.FlowLog;

/**
 * 默认的Activity代理类
 *
 * <pre>
 * 说明：
 *      1、当HostActivity的Intent启动参数中没有代理类的指定信息时，就会走到这个默认代理
 *
 * 建议：
 *      1、每个业务模块都应有自己代理类，而不是继承复用这个默认代理类
 * </pre>
 */
public class DefaultActivityDelegate extends ActivityDelegate {
    public static final String TAG = "d";

    public DefaultActivityDelegate() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners still receive onCreate before the Activity is finished.
        super.onCreate(savedInstanceState);

        FlowLog.debug(TAG, "onCreate: 异常初始化状态，直接结束");

        // Needs attach to have run first; ProxyActivityHelper.getDelegate attaches right after
        // creating the delegate.
        this.finish();
    }


}
