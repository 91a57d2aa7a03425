/*
 * Keeps a process-wide, insertion-ordered map from a string key to a hidden or shown state.
 */
package com.mivoria.ads

object AdVisibilityRegistry {
    val visibilityStates: MutableMap<String, Visibility> = LinkedHashMap()

    enum class Visibility {
        Hide,
        Shown
    }
}
