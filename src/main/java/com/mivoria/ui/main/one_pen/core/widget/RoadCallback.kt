/*
 * Declares visibility and enabled toggles plus two road-model notifications; only the change
 * notification accepts a null model.
 */
package com.mivoria.ui.main.one_pen.core.widget

import com.mivoria.ui.main.one_pen.core.model.RoadModel

interface RoadCallback {

    fun setVisibleState(state: Boolean)

    fun setEnabledState(state: Boolean)

    fun onRoadUpdated(roadModel: RoadModel, result: List<Int>)

    fun onRoadChanged(roadModel: RoadModel?)

}
