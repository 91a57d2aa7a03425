/*
 * Supplies one cell view per grid position, with columns times rows cells, or none when the road
 * is empty. A cell whose index appears in the road gets a carrot background. The cell at the
 * road's first index gets a frog on its base view, and its carrot layer is made transparent. Cells
 * matching no road entry are tagged "forbidden".
 */
package com.mivoria.ui.main.one_pen.core.widget.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.mivoria.ui.main.one_pen.core.model.RoadModel
import scratch.spin.raffle.luckyone.win.R

class RoadAdapter(roadModel: RoadModel): BaseAdapter() {

    private val road = roadModel.road

    private var count = 0

    private var frogPosition = 0

    init {
        if (road.isEmpty()) {
            count = 0
            frogPosition = 0
        } else {
            // With 4 columns and 5 rows there are 20 cells, so any road entry outside 0..19 never
            // matches a position.
            count = roadModel.columns * roadModel.rows
            // The first road entry marks where the frog is drawn.
            frogPosition = road[0]
        }
    }

    override fun getCount(): Int {
        return count
    }

    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view = convertView
        var state = false
        if (view == null) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_one_pen, parent, false)
        }

        // The road list is scanned once for every cell; a duplicate index just sets the same
        // carrot background again.
        for (number in road) {
            if (number == position) {
                state = true
                view?.findViewById<View?>(R.id.carrotView)?.let {
                    it.setBackgroundResource(R.mipmap.ic_carrot)
                }
            }
        }

        // The frog cell is itself road[0], so the carrot applied above is overwritten with a
        // transparent colour here.
        if (frogPosition == position) {
            view?.findViewById<View?>(R.id.baseView)?.let {
                it.setBackgroundResource(R.mipmap.ic_frog)
            }
            view?.findViewById<View?>(R.id.carrotView)?.let {
                it.setBackgroundResource(R.color.transparencyColor)
            }
        }

        // 不在路线上的格子标记为不可通行
        if (!state) {
            // The frog cell is in the road, so it is never tagged.
            view?.tag = "forbidden"
        }

        return view
    }

}
