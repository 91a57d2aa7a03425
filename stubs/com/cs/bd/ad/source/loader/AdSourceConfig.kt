// Stand-in for the maker's ad SDK: the ad-source loader interface its loaders implement.
package com.cs.bd.ad.source.loader

import android.content.Context
import android.view.View
import com.cs.bd.ad.source.BannerSizeConfig

/**
 * 一次广告源加载的配置：广告单元 id 和加载环境
 */
class AdSourceConfig(val adUnitId: String?, val config: LoadConfig) {

    /**
     * 加载环境：Context、横幅尺寸、批量条数、广告容器和事件上报
     */
    class LoadConfig(
        val context: Context,
        val bannerSize: BannerSizeConfig,
        val adCountConfig: AdCountConfig?,
        val container: AdContainer,
        val eventReporter: EventReporter
    )

    /**
     * 一次请求的广告条数
     */
    class AdCountConfig(val count: Int)

    class AdContainer {
        val viewManager = ViewManager()
    }

    /**
     * 记录容器中由加载器创建的广告 View
     */
    class ViewManager {
        private val views = ArrayList<View>()

        fun register(view: View) {
            if (!views.contains(view)) {
                views.add(view)
            }
        }

        fun getViews(): List<View> = views
    }

    /**
     * 广告展示过程中的事件，参数是加载器交出的广告对象
     */
    interface EventReporter {
        fun onAdDisplayed(ad: Any?)

        fun onAdHidden(ad: Any?)

        fun onAdClicked(ad: Any?)

        fun onVideoStarted(ad: Any?)

        fun onVideoCompleted(ad: Any?)

        fun onUserRewarded(ad: Any?)
    }
}
