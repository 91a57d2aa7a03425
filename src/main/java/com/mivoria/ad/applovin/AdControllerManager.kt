/*
 * Keeps one lazily built ad controller per placement for each of four controller kinds, and starts
 * their preloads. Each getter looks up its own map by placement and calls that kind's create
 * function only on a miss, so later calls with the same placement get the same instance.
 * preloadAll sends the fixed placement lists through these getters and calls consume2 on each
 * result. The ad type read from AppConfig decides whether the feed or the plaque list is also
 * loaded.
 */
package com.mivoria.ad.applovin

import android.content.Context
import com.mivoria.ads.AdCodes
import com.mivoria.ads.applovin.AppLovinRewardLinker
import com.mivoria.data.AppConfig

object AdControllerManager {

    /**
     * Keyed by placement and filled only through getScratchController.
     */
    private val scratchControllers = mutableMapOf<Int, ScratchInterstitialController>()
    /**
     * This map holds the rewarded-video controllers (ApplovinRewardController), whatever its name says.
     */
    private val mercsRequesters = mutableMapOf<Int, ApplovinRewardController>()
    /**
     * The context given on the first call for a placement is the one the stored controller is
     * built with; later contexts are ignored by getOrPut.
     */
    private val nativeControllers = mutableMapOf<Int, ApplovinNativeController>()
    /**
     * Same rule as the native map: a controller is built once per placement, with the first
     * caller's context.
     */
    private val mercsCommonControllers = mutableMapOf<Int, ApplovinMercsCommonController>()


    /**
     * Each of these gets an interstitial controller in preloadAll.
     */
    private val singleIds = arrayOf(AdCodes.interstitialCode)

    /**
     * These placements are preloaded through the rewarded-video controllers.
     */
    private val multiIds = arrayOf(
        AdCodes.splashCode,
       AdCodes.nativeCode,
        AdCodes.fullScreenCode,
        AdCodes.drawCode
    )

    /**
     * Loaded only when the ad type is 1.
     */
    private val vmIdsOne = arrayListOf(AdCodes.feedCode)

    /**
     * Loaded only when the ad type is 3.
     */
    private val vmIdsThree = arrayListOf(AdCodes.plaqueCode)





    /**
     * getOrPut runs create only when the placement has no entry, so repeated calls never build a
     * second controller for a placement.
     */
    fun getScratchController(adPlacement: Int): ScratchInterstitialController {
        return scratchControllers.getOrPut(
            adPlacement
        ) {
            ScratchInterstitialController.create(adPlacement)
        }
    }

    fun getMercsRequester(adPlacement: Int): ApplovinRewardController {
        return mercsRequesters.getOrPut(
            adPlacement
        ) {
            ApplovinRewardController.create(adPlacement)
        }
    }

    /**
     * The context matters only the first time a placement is seen.
     */
    fun getNativeController(context: Context, adPlacement: Int): ApplovinNativeController {
        return nativeControllers.getOrPut(
            adPlacement
        ) {
            ApplovinNativeController.create(context, adPlacement)
        }
    }

    fun getMercsCommonController(
        context: Context,
        adPlacement: Int
    ): ApplovinMercsCommonController {
        return mercsCommonControllers.getOrPut(
            adPlacement
        ) {
            ApplovinMercsCommonController.create(context, adPlacement)
        }
    }

    /**
     * Calls consume2 on a controller for every listed placement. The ad type (vm mode) 1 adds
     * native for feedCode, and 3 adds common MREC for plaqueCode. Any other value adds neither.
     */
    fun preloadAll(context: Context) {
        // Order of preloading: the interstitial first, then the four reward-controller placements,
        // then the optional list. For ad type 3 that adds plaqueCode, and feedCode is not loaded
        // at all.
        singleIds.forEach {
            getScratchController(it).consume2()
        }
        multiIds.forEach {
            getMercsRequester(it).consume2()
        }
        // Read on every call rather than cached here, so a new ad type is picked up the next time
        // preloadAll runs.
        val config = AppConfig.getInstance().adConfig
        when (config.getAdTypeValue()) {
            1 -> {
                vmIdsOne.forEach {
                    getNativeController(context, it).consume2()

                }
            }
            3 -> {
                vmIdsThree.forEach {
                    getMercsCommonController(context, it).consume2()
                }
            }
        }
    }

    /**
     * Public and mutable, so any caller can add or replace a reward linker under a string key.
     */
    val adConfigs = mutableMapOf<String, AppLovinRewardLinker>()

}
