/*
 * Chooses and builds the ActivityDelegate for a host Activity on first use. getDelegate tries
 * three sources in order: the host's createDelegate, then makeProxy, then a fixed fallback chosen
 * by useDefaultDelegate. makeProxy reads a delegate class from the host's Intent, preferring a
 * Class extra over a class-name extra, and instantiates it by reflection. The chosen delegate is
 * attached to the host's Activity and Context once and then cached.
 */
package app.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.core2.FlowLog;

/**
 * Activity的代理协助类
 */
public class ProxyActivityHelper {
    /**
     * 宿主
     */
    private final ProxyHost       host;

    /**
     * 代理类
     */
    private ActivityDelegate delegate;

    /**
     * 是否使用预设的代理类。用这个值来决定使用哪一个默认的代理类
     *
     * <pre>
     *     1、true时使用{@link DefaultActivityDelegate}
     *     2、false时使用{@link SimpleActivityDelegate}
     * </pre>
     */
    private final boolean           useDefaultDelegate;


    /**
     * 是否存在被代理者
     */
    public boolean hasDelegate() {
        return delegate != null;
    }

    /**
     * 获取被代理者
     */
    public ActivityDelegate getDelegate() {
        // The unsynchronized read is a fast path. The second check inside the lock keeps two
        // threads from each building and attaching a delegate.
        if (delegate == null) {
            synchronized (this) {
                if (delegate == null) {
                    ActivityDelegate agent = this.host.createDelegate();
                    if (agent == null) {
                        agent = makeProxy();
                    }
                    // createDefaultDelegate always returns a new object, so delegate is non-null
                    // after this step.
                    if (agent == null) {
                        agent = createDefaultDelegate();

                    }
                    this.delegate = agent;

                    this.delegate.attach(this.host.getHostActivity(), this.host.getHostContext());

                }
            }
        }
        return delegate;
    }

    /**
     * 创建默认的代理
     */
    private ActivityDelegate createDefaultDelegate() {
        // true gives a delegate that finishes the Activity at once; false gives a delegate that
        // adds no behaviour and leaves the Activity running.
        return useDefaultDelegate ? new DefaultActivityDelegate() : new SimpleActivityDelegate();
    }




    /**
     * 构造函数
     *
     * @param proxyActivityHost 宿主对象
     */
    public ProxyActivityHelper(ProxyHost proxyActivityHost, boolean useDefaultDelegate) {
        this.host = proxyActivityHost;
        this.useDefaultDelegate = useDefaultDelegate;
    }


    public static String getProxyClassPath(Intent itt) {
        // Null when the Intent is null or lacks the extra.
        return itt != null ? itt.getStringExtra("activity_proxy_class_path") : null;
    }

    public static Class getProxyClass(Intent itt) {
        if (itt != null) {
            // The Class extra takes priority; the class-name extra is read only when the Class
            // extra is absent.
            Class clz = (Class) itt.getSerializableExtra("activity_proxy_class");

            if (clz == null) {
                String proxyClzStr = getProxyClassPath(itt);
                if (!TextUtils.isEmpty(proxyClzStr)) {
                    try {
                        // Passing false loads the class without running its static initializers,
                        // which then run at newInstance. Any load failure is logged and leaves clz
                        // null.
                        clz = Class.forName(proxyClzStr, false, ProxyActivityHelper.class.getClassLoader());
                    } catch (Throwable t) {
                        FlowLog.debug("ProxyActivityHelper", "findProxy: 反射获取被代理类失败：", t);
                    }
                }
            }

            return clz;
        }

        return null;
    }

    /**
     * 创建被代理者
     *
     * <pre>
     * 注意：
     *     1、优先使用Intent中携带的Class来获取类对象
     *     2、在获取类对象失败后，再使用Intent中携带的classPath形式来获取类对象
     * </pre>
     */
    public ActivityDelegate makeProxy() {
        Intent intent = this.host.getIntent();

        Class proxyClz = getProxyClass(intent);

        if (proxyClz == null) {
            FlowLog.debug("ProxyActivityHelper", "makeProxy: 获取启动参数失败");

            return null;
        }

        // Rejects classes that are not ActivityDelegate subtypes before instantiating, so the cast
        // below cannot fail.
        if (!ActivityDelegate.class.isAssignableFrom(proxyClz)) {
            FlowLog.debug("ProxyActivityHelper", "makeProxy: 被代理类不是ActivityDelegate的子类");

            return null;
        }

        try {
            // Needs an accessible no-argument constructor. An abstract class or a throwing
            // constructor is logged and gives null.
            ActivityDelegate proxy = (ActivityDelegate) proxyClz.newInstance();

            return proxy;
        } catch (Throwable t) {
            FlowLog.debug("ProxyActivityHelper", "makeProxy: 反射获取被代理类失败");
        }

        return null;
    }

    /**
     * The host supplies everything the helper needs: createDelegate is tried first, getIntent
     * feeds makeProxy, and getHostActivity and getHostContext are passed to attach.
     */
    public interface ProxyHost {

        /**
         * 获取代理对象所在的Activity
         *
         * @return Activity
         */
        Activity getHostActivity();

        /**
         * 获取代理对象所在的Activity依赖的上下文
         *
         * @return Context
         */
        Context getHostContext();

        ActivityDelegate createDelegate();

        ProxyActivityHelper getHelper();

        Intent getIntent();
    }

}
