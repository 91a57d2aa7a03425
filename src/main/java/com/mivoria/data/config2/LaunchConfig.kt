/*
 * Stores a launch counter under the preferences name "launch_config_v1" and shares one lazily
 * built instance.
 */
package com.mivoria.data.config2

import com.mivoria.application.LuckyApplication

class LaunchConfig : PrefsBase(LuckyApplication.getContext(), "launch_config_v1") {

    var launchCount: Int
        get() = getInt("key_launch_count", 0)
        set(value) = setInt("key_launch_count", value)

    companion object {
        // SYNCHRONIZED mode runs the initializer at most once, even if threads race on the first
        // access.
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LaunchConfig() }
        val Instance: LaunchConfig
            get() = lazyInstance.value
    }
}
