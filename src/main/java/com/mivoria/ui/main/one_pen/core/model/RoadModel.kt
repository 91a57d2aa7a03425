/*
 * Holds the grid's size and the road's cell indices as a read-only list.
 */
package com.mivoria.ui.main.one_pen.core.model

class RoadModel(val columns: Int, val rows: Int, roadArray: Array<Int>, private val startIndex: Int = 0) {

    val road = roadArray.toList()

}
