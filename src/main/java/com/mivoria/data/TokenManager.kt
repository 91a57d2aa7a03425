/*
 * Counts earned tokens in default shared preferences and posts the count as an event once it
 * reaches five.
 */
package com.mivoria.data

import com.mivoria.data.config.base.ConfigStore
import com.mivoria.util.event.Events

object TokenManager {

    // 当前令牌数量
    val tokenCount: Long
        get() = ConfigStore.getDefaultPreferences().getLong("earn_token_count", 0L)

    /**
     * 增加令牌数量
     */
    fun addToken() {
        val newCount = tokenCount + 1
        ConfigStore.getDefaultPreferences().edit().putLong("earn_token_count", newCount).apply()
        checkTokenReward()
    }

    /**
     * 令牌数量达到 5 个及以上时发送事件
     */
    fun checkTokenReward() {
        val count = tokenCount
        // Posts on every check at or above five: adding to a stored 4 posts 5, the next add posts
        // 6, and a direct call posts the current count again.
        if (count >= 5) {
            Events.LongEvent.post(count)

        }
    }

}
