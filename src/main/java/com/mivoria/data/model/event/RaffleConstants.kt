/*
 * Exposes one fixed integer constant through a computed getter.
 */
package com.mivoria.data.model.event

object RaffleConstants {
    val value: Int
        get() = 0x2191
}
