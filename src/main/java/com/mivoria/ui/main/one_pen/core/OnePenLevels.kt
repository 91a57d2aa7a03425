package com.mivoria.ui.main.one_pen.core

import com.mivoria.ui.main.one_pen.core.model.RoadModel

/**
 * The one-pen levels, easiest first; the stored level is an index into [levels]. Each road lists
 * the cells of one solution in drawing order, starting on the frog's cell. Cells not on the road
 * are blocked. In RoadModel(columns, rows, road) the grid shows `rows` cells a line and `columns`
 * lines, so cell i sits on line i / rows, and each step of a road moves to a side neighbour.
 */
class OnePenLevels private constructor() {

    val levels: List<RoadModel> = listOf(
        RoadModel(3, 3, arrayOf(6, 7, 8, 5, 2, 1, 4, 3, 0)),
        RoadModel(4, 3, arrayOf(3, 0, 1, 2, 5, 4, 7, 8, 11, 10, 9, 6)),
        RoadModel(4, 4, arrayOf(14, 15, 11, 10, 6, 7, 3, 2, 1, 0, 4, 5, 9, 13)),
        RoadModel(4, 4, arrayOf(12, 8, 4, 0, 1, 5, 9, 10, 6, 2, 3, 7, 11, 15, 14, 13)),
        RoadModel(5, 4, arrayOf(0, 1, 5, 4, 8, 9, 13, 12, 16, 17, 18, 19, 15, 14, 10, 11, 7, 6)),
        RoadModel(5, 5, arrayOf(18, 19, 24, 23, 22, 21, 20, 15, 10, 5, 0, 1, 2, 3, 4, 9, 14, 13, 8, 7, 6)),
        RoadModel(5, 5, arrayOf(22, 23, 24, 19, 14, 9, 4, 3, 8, 13, 18, 17, 12, 7, 2, 1, 0, 5, 6, 11, 16, 21, 20)),
        RoadModel(6, 4, arrayOf(11, 7, 3, 2, 1, 0, 4, 8, 12, 13, 9, 5, 6, 10, 14, 15, 19, 23, 22, 18, 17, 21)),
        RoadModel(6, 5, arrayOf(2, 1, 0, 5, 10, 15, 20, 25, 26, 27, 28, 29, 24, 23, 22, 21, 16, 17, 18, 19, 14, 13, 12, 11, 6, 7)),
        RoadModel(6, 5, arrayOf(0, 5, 6, 1, 2, 7, 8, 3, 4, 9, 14, 19, 24, 29, 28, 23, 18, 13, 12, 17, 22, 27, 26, 25, 20, 21, 16, 11)),
        RoadModel(6, 6, arrayOf(31, 30, 24, 18, 12, 6, 0, 1, 2, 3, 4, 5, 11, 17, 16, 10, 9, 8, 7, 13, 19, 25, 26, 32, 33, 34, 35, 29, 23, 22)),
        RoadModel(6, 6, arrayOf(7, 6, 0, 1, 2, 8, 9, 3, 4, 5, 11, 10, 16, 17, 23, 29, 28, 22, 21, 15, 14, 20, 19, 13, 12, 18, 24, 30, 31, 25, 26, 32)),
        RoadModel(7, 5, arrayOf(7, 2, 1, 0, 5, 6, 11, 10, 15, 20, 25, 30, 31, 26, 21, 16, 17, 12, 13, 8, 3, 4, 9, 14, 19, 18, 23, 22, 27, 32, 33)),
        RoadModel(6, 6, arrayOf(3, 4, 5, 11, 17, 23, 29, 35, 34, 33, 32, 31, 30, 24, 18, 12, 6, 0, 1, 2, 8, 7, 13, 14, 15, 9, 10, 16, 22, 28, 27, 21, 20, 26)),
        RoadModel(7, 5, arrayOf(8, 3, 4, 9, 14, 19, 24, 29, 34, 33, 32, 31, 30, 25, 26, 27, 28, 23, 18, 13, 12, 17, 22, 21, 20, 15, 10, 5, 0, 1, 2, 7, 6)),
        RoadModel(7, 6, arrayOf(0, 6, 12, 18, 24, 30, 36, 37, 38, 39, 40, 41, 35, 29, 23, 17, 11, 5, 4, 3, 2, 8, 9, 10, 16, 22, 28, 34, 33, 32, 31, 25, 26, 27, 21, 15)),
        RoadModel(7, 6, arrayOf(6, 0, 1, 7, 8, 2, 3, 4, 5, 11, 10, 9, 15, 14, 13, 12, 18, 24, 30, 36, 37, 38, 39, 40, 41, 35, 34, 33, 32, 31, 25, 19, 20, 26, 27, 28, 29, 23)),
        RoadModel(7, 6, arrayOf(32, 38, 39, 33, 27, 26, 25, 31, 37, 36, 30, 24, 18, 12, 6, 0, 1, 2, 3, 4, 5, 11, 10, 9, 8, 7, 13, 19, 20, 14, 15, 21, 22, 16, 17, 23, 29, 28, 34)),
        RoadModel(7, 6, arrayOf(19, 18, 24, 25, 31, 30, 36, 37, 38, 39, 40, 41, 35, 34, 33, 32, 26, 27, 28, 29, 23, 22, 21, 20, 14, 15, 16, 17, 11, 5, 4, 10, 9, 3, 2, 8, 7, 13, 12, 6)),
        RoadModel(7, 6, arrayOf(41, 40, 39, 38, 37, 36, 30, 31, 32, 33, 34, 35, 29, 28, 27, 26, 25, 24, 18, 12, 6, 0, 1, 2, 3, 4, 5, 11, 10, 9, 8, 7, 13, 19, 20, 14, 15, 21, 22, 23, 17, 16))
    )

    companion object {
        val instance = OnePenLevels()

        fun getLevels(): List<RoadModel> = instance.levels
    }
}
