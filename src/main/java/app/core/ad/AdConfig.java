package app.core.ad;

/**
 * 广告位配置：名称、优先级、延时加载。
 * The registry logs the name and waits getDelay() milliseconds before it starts a load.
 */
public interface AdConfig {

    /**
     * 广告位名称，可以为 null
     */
    String getName();

    /**
     * 广告位优先级，null 表示未设置
     */
    Integer getPriority();

    /**
     * 发起加载前的延时毫秒数，<=0 表示立即加载
     */
    long getDelay();
}
