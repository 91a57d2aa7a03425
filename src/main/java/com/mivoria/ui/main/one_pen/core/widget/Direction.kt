/*
 * Names four directions: left, right, up and down.
 */
package com.mivoria.ui.main.one_pen.core.widget

enum class Direction {

    LEFT,

    RIGHT,

    UP,

    DOWN

}
