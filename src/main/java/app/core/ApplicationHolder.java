/*
 * Holds one shared application Context for the process. init stores the application-level Context
 * of whatever Context it is given, and getAppContext returns null until init has run.
 */
package app.core;

import android.content.Context;

/**
 * Application上下文的包装管理类
 */
public class ApplicationHolder {

    /**
     * 单例
     */
    private static final ApplicationHolder INSTANCE = new ApplicationHolder();

    /**
     * Application Context
     */
    volatile                   Context     appContext;

    /**
     * 获取实例
     *
     * @return 实例对象
     */
    public static ApplicationHolder getInstance() {
        return INSTANCE;
    }

    /**
     * 获取应用程序上下文
     *
     * @return Context
     */
    public Context getAppContext() {
        return appContext;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // Storing the application Context keeps this static singleton from holding a shorter-lived
        // Context. A null argument throws here.
        this.appContext = context.getApplicationContext();
    }

}
