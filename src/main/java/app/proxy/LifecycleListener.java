package app.proxy;

import android.os.Bundle;

/**
 * 类对象的生命周期管理
 */
public interface LifecycleListener {

    /**
     * 进入 OnCreate 事件通知
     *
     * <pre>
     * 说明：
     *      1、savedInstanceState 在有些情况下为空，变为 null
     * </pre>
     *
     * @param savedInstanceState {@link Bundle}
     */
    void onCreate(Bundle savedInstanceState);

    /**
     * 进入 OnStart 事件通知
     */
    void onStart();

    /**
     * 进入 OnResume 事件通知
     */
    void onResume();

    /**
     * 进入 OnPause 事件通知
     */
    void onPause();

    /**
     * 进入 OnStop 事件通知
     */
    void onStop();

    /**
     * 进入 onDestroy 事件通知
     */
    void onDestroy();

    /**
     * 进入 onSaveInstanceState 事件通知
     */
    void onSaveInstanceState(Bundle outState);


}
