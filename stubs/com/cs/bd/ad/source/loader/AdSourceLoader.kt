// Stand-in for the maker's ad SDK: the ad-source loader interface its loaders implement.
package com.cs.bd.ad.source.loader

/**
 * 广告源加载器：用一个广告源的配置加载广告，结果交给 [AdLoadCallback]
 */
interface AdSourceLoader {
    fun load(adSrcCfg: AdSourceConfig, listener: AdLoadCallback)
}
