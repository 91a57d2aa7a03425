/*
 * Base for ad providers. It holds a log name and the ad types the provider serves, logs required
 * classes during init, and registers one loader factory for every ad type. Subclasses supply
 * getRequiredClasses and isAdInstance and override attachLoader to call registerAdTypes. canShow,
 * isValid and the record and release hooks default to allowing everything or doing nothing.
 */
package ads.mediation.base;

import app.core.ad.AdEvents;
import ad.loader.CacheKey;
import ad.loader2.AdLoadInfo;
import ad.loader2.AdRequester;
import app.core2.ArrayUtils;
import app.core2.FlowLog;

/**
 * 广告平台提供者的基类
 */
public abstract class BaseAdProvider {

    public static final String TAG = "a";

    protected final String name;
    protected final CacheKey[] adTypes;

    public String getName() {
        return name;
    }

    public CacheKey[] getAdTypes() {
        return adTypes;
    }

    /**
     * @param name    便于LOG打印平台名字
     * @param adTypes 对应能加载的广告类型
     */
    public BaseAdProvider(String name, CacheKey... adTypes) {
        this.name = name;
        this.adTypes = adTypes;
        // An empty type list is rejected here, so registerAdTypes always has at least one key to
        // register.
        if (ArrayUtils.size(adTypes) <= 0) {
            throw new IllegalArgumentException("AdTypes 数量禁止为 0 ");
        }
    }

    /**
     * 初始化 : 打印所需的类路径
     *
     * @throws Throwable 交由上层调用捕获
     */
    public void init(AdRequester requester) throws Throwable {
        // Evaluating the class literals in getRequiredClasses makes the JVM load them, so a
        // missing SDK shows up as an error thrown out of init for the caller to catch.
        logClasses(getRequiredClasses());
    }

    /**
     * 由子类覆写，通过 {@link #registerAdTypes(AdEvents.AdLoaderRegistry, AdEvents.AdLoaderFactory)}
     * 为支持的广告类型注册加载工厂
     */
    public void attachLoader(AdRequester requester, AdEvents.AdLoaderRegistry registry) {
        // 默认不处理，由子类覆写
    }

    /**
     * 当前 Provider 对于支持的每一个广告类型，
     * 注册广告类型，for <br/> {@link AdEvents.AdLoaderRegistry#addCacheKey(CacheKey)} <br/><br/>
     * 注册工厂，for <br/> {@link AdEvents.AdLoaderRegistry#addLoaderFactory(CacheKey, AdEvents.AdLoaderFactory)} <br/>
     */
    protected void registerAdTypes(AdEvents.AdLoaderRegistry registry, AdEvents.AdLoaderFactory factory) {
        // The same factory instance is registered under every type, so, for example, a provider
        // with two CacheKeys shares one loader between them.
        for (CacheKey type : adTypes) {
            registry.addCacheKey(type);
            registry.addLoaderFactory(type, factory);
        }
    }

    protected void logClasses(Class... clazz) throws Throwable {
        int count = ArrayUtils.size(clazz);
        for (int i = 0; i < count; i++) {
            FlowLog.debug(name, "tellClass: 类路径存在 ：", clazz[i]);
        }
    }

    /**
     * 广告类型对应的一些辅助功能类，需要提前加载
     */
    protected abstract Class[] getRequiredClasses();

    public void onAdRecord(AdRequester requester, AdLoadInfo info) {
        // 默认不处理，由子类覆写
    }

    /**
     * By default every loaded ad may be shown; subclasses can veto per requester and object.
     */
    public boolean canShow(AdRequester request, Object object) {
        return true;
    }

    /**
     * By default a loaded ad never expires; TimedAdProvider and ApplovinRewardProvider override
     * this.
     */
    public boolean isValid(AdLoadInfo info) {
        return true;
    }

    public abstract boolean isAdInstance(Object object);

    public void onAdReleased(AdRequester requester, Object object) {
        // 默认不处理，由子类覆写
    }
}
