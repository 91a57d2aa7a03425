package com.mivoria.data

/**
 * OpenAd广告状态（仅运行期内存，不做持久化）
 */
enum class OpenAdState {
    /**
     * Default state, and the state restored whenever a show is recorded.
     */
    None,          // 不展示
    NeedToShow,    // 需要展示
    Showing        // 展示中
}
