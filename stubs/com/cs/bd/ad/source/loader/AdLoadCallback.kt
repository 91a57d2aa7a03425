// Stand-in for the maker's ad SDK: the ad-source loader interface its loaders implement.
package com.cs.bd.ad.source.loader

/**
 * 广告源的加载结果
 */
interface AdLoadCallback {
    /**
     * @param ads 加载到的广告对象，第一个是展示用的对象（广告 View 或 SDK 广告实例）
     */
    fun onSuccess(ads: List<Any?>)

    fun onFailure(code: Int, message: String?)
}
