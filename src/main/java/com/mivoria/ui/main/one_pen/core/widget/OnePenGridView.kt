/*
 * Lets the player trace a single path over a grid of cells by touch, and can overlay arrows along
 * the route stored in a RoadModel. initialize stores the model and callback, sizes the view, sets
 * the column count and installs a RoadAdapter. onTouch maps each touch to a cell position and
 * queues extendPath or retractPath through post. Those queued steps draw connectors and a rotated
 * frog icon, keep pathPositions and lastChildPosition in step, and store each entered cell's
 * predecessor position in that cell's tag, which is how a step is later undone. Every path change
 * goes to the RoadCallback, and showCarrots and showPrompts draw arrows for the whole road or four
 * more steps at a time.
 */
package com.mivoria.ui.main.one_pen.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.GridView
import com.ashokvarma.bottomnavigation.utils.Utils
import com.mivoria.ui.main.one_pen.core.model.RoadModel
import com.mivoria.ui.main.one_pen.core.widget.adapter.RoadAdapter
import com.mivoria.util.Logger2
import scratch.spin.raffle.luckyone.win.R

/**
 * 自定义绘制棋盘的路径
 */
class OnePenGridView(context: Context, attrs: AttributeSet) : GridView(context, attrs),
    View.OnTouchListener {

    /**
     * Puzzle data set by initialize; road is the ordered list of cell positions that the arrows
     * follow, with road[0] as the start cell.
     */
    private var roadModel: RoadModel? = null
    /**
     * Receives path updates, completion and visibility changes; initialize returns early when the
     * listener is null, so after a successful initialize this is set.
     */
    private var onePenGridListener: RoadCallback? = null

    /**
     * The drawing steps are extension functions on OnePenGridView, so they read and write the same
     * instance fields as the touch handler.
     */
    companion object {
        /**
         * 胡萝卜
         */
        private fun OnePenGridView.applyCarrots() {
            // Draws an arrow on every road cell after the first, pointing from the previous road
            // cell, then calls setVisibleState(true). A step is drawn only when it is one grid
            // cell away, and the local lastChildPosition, which shadows the field, advances only
            // after a drawn step. It runs posted after reinitialize, so the cells come from the
            // new adapter and pathPositions is empty.
            val map = roadModel?:return
            var lastChildPosition = map.road[0]
            for (index in 1 until map.road.size){
                val currentPosition = map.road[index]
                val childAt = this.getChildAt(currentPosition)
                if (childAt != null) {
                    // Same adjacency test as getDirection. With numColumns = 5, a move from 4 to 5
                    // passes +1, but 5 % 5 == 0 marks a new row, so it is rejected. A move from 5
                    // to 4 fails because 5 % 5 == 0 forbids stepping left off the row start.
                    if (lastChildPosition + 1 == currentPosition
                        && currentPosition % numColumns != 0
                        || lastChildPosition + numColumns == currentPosition
                        || lastChildPosition - numColumns == currentPosition
                        || lastChildPosition - 1 == currentPosition
                        && lastChildPosition % numColumns != 0
                    ) {
                        if (lastChildPosition >= 0 && lastChildPosition < childCount) {
                            val carrotView = childAt.findViewById<View>(R.id.carrotView)
                            // Which arrow each Direction gets is fixed by the branches below;
                            // getDirection calls a +numColumns step UP and a -numColumns step
                            // DOWN.
                            when (this.getDirection(currentPosition, lastChildPosition)) {
                                Direction.RIGHT -> {
                                    carrotView.setBackgroundResource(R.mipmap.ic_arrow_right) //向右
                                }
                                Direction.UP -> {
                                    carrotView.setBackgroundResource(R.mipmap.ic_arrow_down) //向上
                                }

                                Direction.DOWN -> {
                                    carrotView.setBackgroundResource(R.mipmap.ic_arrow_up) //向下
                                }
                                Direction.LEFT -> {
                                    carrotView.setBackgroundResource(R.mipmap.ic_arrow_left) //向左
                                }
                                else -> {}
                            }
                            // Only a drawn step moves the anchor, so after an unreachable road
                            // entry, later steps are compared against the last drawn cell.
                            lastChildPosition = currentPosition
                        }
                    }
                }
            }
            onePenGridListener!!.setVisibleState(true)
        }
        /**
         * 胡萝卜提示
         */
        private fun OnePenGridView.applyPrompts() {
            // Redraws the arrows already revealed, then reveals up to four more road steps, using
            // lastChildPositionWhenUseTips as the index into road of the next step to show.
            // Example: the first call handles indices 0 to 3. Index 0 is compared with itself and
            // gets no arrow, so arrows appear on road[1] to road[3] and the counter becomes 4. The
            // next call redraws those and adds road[4] to road[7]. Any exception is caught and
            // logged.
            try {
                val map = roadModel!!
                var lastChildPosition = map.road[0]
                // reinitialize ran just before and set a new adapter, so the steps revealed by
                // earlier calls are drawn again from index 0 up to the counter.
                if (lastChildPositionWhenUseTips > 0){
                    for (index in 0 until lastChildPositionWhenUseTips){
                        if (lastChildPositionWhenUseTips < map.road.size){
                            val currentPosition = map.road[index]
				            val childAt = this.getChildAt(currentPosition)
                            if (childAt != null){
                                if (lastChildPosition + 1 == currentPosition
                                    && currentPosition % numColumns != 0
                                    || lastChildPosition + numColumns == currentPosition
                                    || lastChildPosition - numColumns == currentPosition
                                    || lastChildPosition - 1 == currentPosition
                                    && lastChildPosition % numColumns != 0
                                ){
                                    if (lastChildPosition >= 0 && lastChildPosition < childCount){
                                        val carrotView = childAt.findViewById<View>(R.id.carrotView)
                                        when (this.getDirection(currentPosition, lastChildPosition)) {
                                            Direction.RIGHT -> {
                                                carrotView.setBackgroundResource(R.mipmap.ic_arrow_right) //向右
                                            }
                                            Direction.UP -> {
                                                carrotView.setBackgroundResource(R.mipmap.ic_arrow_down) //向上
                                            }

                                            Direction.DOWN -> {
                                                carrotView.setBackgroundResource(R.mipmap.ic_arrow_up) //向下
                                            }

                                            Direction.LEFT -> {
                                                carrotView.setBackgroundResource(R.mipmap.ic_arrow_left) //向左
                                            }
                                            else -> {}
                                        }
                                        lastChildPosition = currentPosition
                                    }
                                }
                            }
                        }
                    }
                }
                Logger2.printer.log("OnePenGridView showPrompts - Showing the next 4 tips")
                val length = 4
                val startIndex = lastChildPositionWhenUseTips
                // Walks the next four indices. Reaching road.size calls setVisibleState(true) and
                // stops, which also happens when fewer than four steps remain.
                for (index in startIndex until startIndex + length){
                    if (index >= map.road.size){
                        Logger2.printer.log("OnePenGridView showPrompts - Reach The End")
                        onePenGridListener!!.setVisibleState(true)
                        break
                    }
                    Logger2.printer.log("OnePenGridView showPrompts - lastChildPositionWhenUseTips: $lastChildPositionWhenUseTips")
                    val currentPosition = map.road[index]
                    val childAt = this.getChildAt(currentPosition)
                    if (childAt != null){
                        if (lastChildPosition + 1 == currentPosition
                            && currentPosition % numColumns != 0
                            || lastChildPosition + numColumns == currentPosition
                            || lastChildPosition - numColumns == currentPosition
                            || lastChildPosition - 1 == currentPosition
                            && lastChildPosition % numColumns != 0
                        ){
                            if (lastChildPosition >= 0 && lastChildPosition < childCount){
                                val carrotView = childAt.findViewById<View>(R.id.carrotView)
                                when (this.getDirection(currentPosition, lastChildPosition)) {
                                    Direction.RIGHT -> {
                                        carrotView.setBackgroundResource(R.mipmap.ic_arrow_right) //向右
                                    }
                                    Direction.UP -> {
                                        carrotView.setBackgroundResource(R.mipmap.ic_arrow_down) //向上
                                    }

                                    Direction.DOWN -> {
                                        carrotView.setBackgroundResource(R.mipmap.ic_arrow_up) //向下
                                    }

                                    Direction.LEFT -> {
                                        carrotView.setBackgroundResource(R.mipmap.ic_arrow_left) //向左
                                    }
                                    else -> {}
                                }
                                lastChildPosition = currentPosition

                            }
                        }
                        // The counter advances for every existing cell view, even one that got no
                        // arrow, so a skipped step is not retried on the next call.
                        lastChildPositionWhenUseTips+=1
                    }
                }
            } catch (e: Exception) {
                Logger2.printer.log("OnePenGridView showPrompts - Exception: $e")
                Logger2.printer.log("OnePenGridView showPrompts - Exception Information: ${e.printStackTrace()}")
            }

        }
        /***
         * 延伸路径
         */
        private fun OnePenGridView.applyExtendPath(h: Int, view: View) {
            // Extends the path by cell h only when h is a grid neighbour of the head
            // lastChildPosition, using the same row-wrap rules as getDirection; non-neighbours are
            // ignored.
            if ( (lastChildPosition + 1 == h && h % numColumns != 0)
                || lastChildPosition + numColumns == h
                || lastChildPosition - numColumns == h
                || lastChildPosition - 1 == h
                && lastChildPosition % numColumns != 0
            ) {
                Logger2.printer.log("OnePenGridView isFirstMove: $isFirstMove")
                // The first accepted move after construction or after a completed road calls
                // setEnabledState(true), once.
                if (isFirstMove) {
                    onePenGridListener!!.setEnabledState(isFirstMove)
                    isFirstMove = false
                }
                val childCount = childCount
                // The old head gets the selected shape, both cells get the connector on their
                // shared side, and the new cell shows the frog rotated toward the move direction.
                if (lastChildPosition >= 0 && lastChildPosition < childCount) {
                    val childAt = getChildAt(lastChildPosition)
                    // 设置牧场路径
                    val baseView = childAt.findViewById<View>(R.id.baseView)
                    baseView.setBackgroundResource(R.drawable.shape_one_pen_selected)
                    val md = view.findViewById<View>(R.id.baseView)
                    when (getDirection(h, lastChildPosition)) {
                        Direction.RIGHT -> {
                            val right = childAt.findViewById<View>(R.id.rightPathView)
                            val left = view.findViewById<View>(R.id.leftPathView)
                            right.setBackgroundResource(R.color.onePenSelectedColor) //向右
                            left.setBackgroundResource(R.color.onePenSelectedColor)
                            md.setBackgroundResource(R.mipmap.ic_frog)
                            md.rotation = 90f
                        }

                        Direction.UP -> {
                            val bottom = childAt.findViewById<View>(R.id.bottomPathView)
                            val top = view.findViewById<View>(R.id.topPathView)
                            bottom.setBackgroundResource(R.color.onePenSelectedColor) // 向上
                            top.setBackgroundResource(R.color.onePenSelectedColor)
                            md.setBackgroundResource(R.mipmap.ic_frog)
                            md.rotation = 180f
                        }

                        Direction.DOWN -> {
                            val top = childAt.findViewById<View>(R.id.topPathView)
                            val bottom = view.findViewById<View>(R.id.bottomPathView)
                            top.setBackgroundResource(R.color.onePenSelectedColor) // 向下
                            bottom.setBackgroundResource(R.color.onePenSelectedColor)
                            md.setBackgroundResource(R.mipmap.ic_frog)
                            md.rotation = 0f
                        }

                        Direction.LEFT -> {
                            val left = childAt.findViewById<View>(R.id.leftPathView)
                            val right = view.findViewById<View>(R.id.rightPathView)
                            left.setBackgroundResource(R.color.onePenSelectedColor) // 向左
                            right.setBackgroundResource(R.color.onePenSelectedColor)
                            md.setBackgroundResource(R.mipmap.ic_frog)
                            md.rotation = -90f
                        }

                        else -> {}
                    }
                    // pathPositions holds every entered cell in order but never the start cell,
                    // which is why completion is tested as pathPositions.size + 1 == road.size.
                    pathPositions.add(h)
                    if (onePenGridListener != null) {
                        // 更新路径
                        onePenGridListener!!.onRoadUpdated(roadModel!!, pathPositions)
                    }
                    // 更新当前路径
                    view.tag = lastChildPosition
                    // The new cell's tag now holds its predecessor. applyRetractPath reads it to
                    // step back, and onTouch uses a non-null tag to tell visited cells from free
                    // ones.
                    lastChildPosition = h
                }
            }
        }
        /**
         * 缩回路径
         */
        private fun OnePenGridView.applyRetractPath(view: View, h: Int) {
            // Undoes the step into view, and only for cells with an Int tag, so the start cell and
            // untouched cells are ignored. The head moves back to the stored predecessor, whose
            // connector toward h is cleared and which shows the frog again. The last entry of
            // pathPositions is dropped and reported. The removed cell's tag and all five of its
            // backgrounds are cleared. Whatever h is, the last entry is removed, and every caller
            // passes the current head.
            if (view.tag !is Int)return
            val childCount = childCount
            if (lastChildPosition >= 0 && lastChildPosition < childCount) {
                // 标记当前路径
                lastChildPosition = view.tag as Int
                val childAt = getChildAt(lastChildPosition)
                // 取消牧场路径
                val basePf = childAt.findViewById<View>(R.id.baseView)
                // The direction is computed from the predecessor to h, so the connector cleared on
                // the predecessor is the one facing the removed cell.
                when (getDirection(h, lastChildPosition)) {
                    Direction.RIGHT -> {
                        val cleanBasePfR = childAt.findViewById<View>(R.id.rightPathView)
                        cleanBasePfR.setBackgroundResource(R.color.transparencyColor)
                        basePf.setBackgroundResource(R.mipmap.ic_frog)
                        basePf.rotation = 90f
                    }

                    Direction.UP -> {
                        val cleanBasePfDown = childAt.findViewById<View>(R.id.bottomPathView)
                        cleanBasePfDown.setBackgroundResource(R.color.transparencyColor)
                        basePf.setBackgroundResource(R.mipmap.ic_frog)
                        basePf.rotation = 180f
                    }

                    Direction.DOWN -> {
                        val cleanBasePfU = childAt.findViewById<View>(R.id.topPathView)
                        cleanBasePfU.setBackgroundResource(R.color.transparencyColor)
                        basePf.setBackgroundResource(R.mipmap.ic_frog)
                        basePf.rotation = 0f
                    }

                    Direction.LEFT -> {
                        val cleanBasePfL = childAt.findViewById<View>(R.id.leftPathView)
                        cleanBasePfL.setBackgroundResource(R.color.transparencyColor)
                        basePf.setBackgroundResource(R.mipmap.ic_frog)
                        basePf.rotation = -90f
                    }

                    else -> {}
                }
                pathPositions.removeAt(pathPositions.size - 1)
                if (onePenGridListener != null) {
                    onePenGridListener!!.onRoadUpdated(roadModel!!, pathPositions)
                }
                // 清除上一个路径标记
                view.tag = null
                // 取消牧场和路径
                val pf = view.findViewById<View>(R.id.baseView)
                val left = view.findViewById<View>(R.id.leftPathView)
                val right = view.findViewById<View>(R.id.rightPathView)
                val up = view.findViewById<View>(R.id.topPathView)
                val down = view.findViewById<View>(R.id.bottomPathView)
                pf.setBackgroundResource(R.color.transparencyColor)
                left.setBackgroundResource(R.color.transparencyColor)
                right.setBackgroundResource(R.color.transparencyColor)
                up.setBackgroundResource(R.color.transparencyColor)
                down.setBackgroundResource(R.color.transparencyColor)
            }
        }
    }

    /**
     * Index into road of the next hint step for applyPrompts. reinitialize leaves it alone, so
     * hints accumulate across calls; a completed road in onTouch resets it to 0.
     */
    private var lastChildPositionWhenUseTips = 0
    /**
     * Cells entered so far, in order, without the start cell; each extension appends one entry and
     * each retraction removes the last.
     */
    private val pathPositions: MutableList<Int> = ArrayList()
    private var isFirstMove = true // 是否第一次移动
    /**
     * Start cell, road[0], set by initialize; -1 before that.
     */
    private var firstPosition = -1 // 第一个位置
    /**
     * Cell under the finger at ACTION_DOWN; ACTION_MOVE compares against it to tell whether the
     * finger has left that cell.
     */
    private var currentPosition = -1 // 当前手指触摸位置

    /**
     * Head of the drawn path. Extension sets it to the new cell, and retraction sets it back from
     * the removed cell's tag.
     */
    private var lastChildPosition = -1 // 上一次子view位置 / 初始为第一个位置

    /**
     * Cell seen by the previous ACTION_MOVE, so repeated move events inside one cell do nothing.
     */
    private var lastMovePosition = -1

    init {
        setOnTouchListener(this)
    }

    /**
     * Maps each touch to a cell and decides whether to extend or retract. The changes are queued
     * through post, so the pathPositions, tags and lastChildPosition read here still hold the
     * state from before this event. initialize must have run first, since roadModel is
     * dereferenced before anything else.
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        val roadPuzzleMap = roadModel!!
        val road = roadPuzzleMap.road
        if (onePenGridListener != null) {
            // A finished path is detected at the start of the next touch. With a road of 10 cells,
            // 9 entries in pathPositions mean every cell is covered, so onRoadChanged fires, the
            // first-move flag is rearmed and the hint counter restarts.
            if (pathPositions.size + 1 == road.size) {
                // 显示成功
                val positionStr = StringBuilder()
                for (p in road) {
                    positionStr.append(p)
                    if (road.lastIndexOf(p) != road.size - 1) {
                        positionStr.append(",")
                    }
                }
                isFirstMove = true
                onePenGridListener!!.onRoadChanged(roadModel!!)
                lastChildPositionWhenUseTips = 0
            }
        }
        if (event == null) {
            return false
        }
        val position = pointToPosition(event.x.toInt(), event.y.toInt()) // 获取点击的位置
        // pointToPosition gives -1 between or outside cells; positions are then used directly as
        // child indices for getChildAt.
        if (position >= childCount || position < 0) {
            return false
        }
        val childAt = getChildAt(position)
        // A cell whose tag is the string forbidden cannot be entered or tapped; path tags are Int,
        // so the two kinds of tag never clash.
        if (childAt.tag != null && childAt.tag.toString() == "forbidden") {
            // 被限制通过的路径
            return false
        }
        try {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    currentPosition = position // 记录点击位置
                    // 第一个格子 || 回到第一个格子
                    val isBackFirstPath = (lastChildPosition == position
                            || position == firstPosition)
                    // Tapping a visited cell, the head or the start cell retracts. Tapping the
                    // head removes just that cell; otherwise steps are removed from the end back
                    // to the tapped cell. Tapping the start removes the whole path, because the
                    // start is not in pathPositions and the loop runs down to index 0.
                    if (pathPositions.contains(position) || isBackFirstPath) {
                        if (lastChildPosition == currentPosition) {
                            retractPath(position, childAt)
                        } else {
                            // Walks pathPositions backward and queues one retraction per cell. The
                            // list is not shortened until the queued steps run, so the indices
                            // stay valid. It stops at the tapped cell, keeping it as the new head,
                            // or at a cell without a tag.
                            for (i in pathPositions.size - 1 downTo 0) {
                                val lastChildPosition = pathPositions[i]
                                if (lastChildPosition == currentPosition) {
                                    return false
                                }
                                val childAtI = getChildAt(lastChildPosition)
                                if (childAtI.tag == null) {
                                    return false
                                } else {
                                    retractPath(lastChildPosition, childAtI)
                                }
                            }
                        }
                    } else {
                        // Any other cell is an extension attempt; applyExtendPath drops it unless
                        // it neighbours the head.
                        extendPath(currentPosition, childAt)
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    // 开始滑动，此时的距离满足系统识别为拖动的条件
                    if (position == firstPosition && lastChildPosition != firstPosition) {
                        // 最后一个位置不是第一个位置，可能用户直接滑到了第一个位置，直接让第一位返回第一位
                        val firstChild = getChildAt(lastChildPosition)
                        // Sliding onto the start cell undoes only a path that is one step long,
                        // because the head's tag must equal firstPosition.
                        if (firstChild.tag is Int) {
                            val tag = firstChild.tag
                            if (tag == firstPosition) {
                                retractPath(
                                    lastChildPosition,
                                    firstChild
                                )
                            }
                        }
                    } else if (position != lastMovePosition) {
                        // When the finger enters a new cell, a visited cell that is the head is
                        // retracted. A visited cell that is the head's predecessor retracts the
                        // head, so sliding back undoes one step. Other visited cells are ignored,
                        // and a free cell is an extension attempt. Back in the ACTION_DOWN cell,
                        // only a free cell is extended.
                        if (position != currentPosition) {
                            // 1. position没有被点亮
                            // 2. position有tag,则退回上次那一步，并标记
                            if (childAt.tag != null) {
                                // 标记点
                                if (lastChildPosition == position) {
                                    retractPath(position, childAt)
                                } else {
                                    // 获取上一次的位置
                                    val lastChild = getChildAt(lastChildPosition)
                                    if (lastChild.tag is Int) {
                                        val tag = lastChild.tag
                                        if (tag == position) {
                                            retractPath(
                                                lastChildPosition,
                                                lastChild
                                            )
                                        }
                                    }
                                }
                            } else {
                                extendPath(position, childAt)
                            }
                        } else if (childAt.tag == null) {
                            extendPath(position, childAt)
                        }
                    }
                    lastMovePosition = position
                }
            }
        } catch (e: Exception) {
            Logger2.printer.log("OnePenGridView MotionEvent - Exception: $e")
            Logger2.printer.log("OnePenGridView MotionEvent - Exception Information: ${e.printStackTrace()}")
        }
        // Returning false leaves the event to GridView's own onTouchEvent as well.
        return false
    }
    /**
     * 重新开始
     */
    fun reinitialize(){
        // Rebuilds the board from the stored model and listener: the path is cleared, the head
        // goes back to road[0] and a new adapter is set, while isFirstMove and the hint counter
        // are kept.
        if (roadModel == null)return
        this.initialize(roadModel!!,onePenGridListener!!)
    }

    /**
     * 更新布局大小
     */
    private fun updateLayoutSize() {
        // Each cell is 53dp square; height scales with columns and width with rows, matching
        // numColumns = rows in initialize. Example: rows 5 and columns 6 give 265dp wide by 318dp
        // high, converted to pixels. The view is sized to fit every cell, so each position has a
        // child view for getChildAt.
        val layoutParams = layoutParams
        layoutParams.height = Utils.dp2px(context,53f) * roadModel!!.columns
        layoutParams.width = Utils.dp2px(context,53f) * roadModel!!.rows
        this.layoutParams = layoutParams

    }

    /**
     * 初始化加载数据
     *
     * @param map  地图集合
     */
    fun initialize(map: RoadModel?, listener: RoadCallback?) {
        // Loads a model and listener and resets the path to the start cell. A null listener is
        // ignored silently and a null map is logged. road needs at least one entry, because
        // road[0] is read.
        if (listener == null)return
        if (map == null){
            Logger2.printer.error("OnePenGridView initialize Map Error")
            return
        }
        this.roadModel = map
        this.onePenGridListener = listener
        listener.setVisibleState(false)
        pathPositions.clear()
        lastChildPosition = roadModel!!.road[0]
        firstPosition = roadModel!!.road[0]
        // 更新长宽
        updateLayoutSize()
        this.numColumns = map.rows
        val roadAdapter = RoadAdapter(map)
        this.adapter = roadAdapter
    }

    /**
     * @description: 获取方向
     * @param h  选中的位置
     * @param lastLocation   上一个位置
     * @return Direction 方向类
     */
    private fun getDirection(h: Int, lastLocation: Int): Direction? {
        // Classifies h relative to lastLocation. LEFT and RIGHT refuse to wrap across a row edge,
        // UP is one row further in index order (+numColumns) and DOWN is one row back. Example
        // with numColumns 4: from 6, cell 5 is LEFT, 7 is RIGHT, 10 is UP and 2 is DOWN; from 7,
        // cell 8 gives null because 8 % 4 == 0 starts a new row.
        if (lastLocation - 1 == h && lastLocation % this.numColumns != 0) {
            return Direction.LEFT //向左
        } else if (lastLocation + 1 == h && h % this.numColumns != 0) {
            return Direction.RIGHT //向右
        } else if (lastLocation + this.numColumns == h) {
            return Direction.UP //向上
        } else if (lastLocation - this.numColumns == h) {
            return Direction.DOWN //向下
        }
        return null //不绘制也不更改定位坐标
    }

    /**
     * 绘制路径动画
     *
     * @param h    位置
     * @param view 视图
     */
    private fun extendPath(h: Int, view: View?) {
        // Queues the extension on the view's message queue, so it runs after the current touch
        // handling and in order with the other queued steps.
        if(view == null)return
        this.post {
            applyExtendPath(h=h,view = view)
        }
    }

    /**
     * Queued like extendPath; several retractions queued from one ACTION_DOWN run one after
     * another, each reading the head left by the one before.
     */
    private fun retractPath(h: Int, view: View?) {
        if (view == null)return
        this.post {
            applyRetractPath(view = view,h = h)
        }
    }

    /**
     * 胡萝卜
     */
    fun showCarrots() {
        // Restarts the board, then draws the whole route in a posted task that runs after the new
        // adapter is set.
        reinitialize()
        this.post { applyCarrots() }
    }


    /**
     * 胡萝卜提示
     */
    fun showPrompts() {
        // Reveals four more hint steps. With the counter already at the road end, it only calls
        // setVisibleState(true). Otherwise the board is restarted, which clears the player's path,
        // and the arrows are drawn in a posted task.
        val map = roadModel?:return
        if (lastChildPositionWhenUseTips >= map.road.size){
            Logger2.printer.log("OnePenGridView showPrompts - [Reach The End]")
            onePenGridListener!!.setVisibleState(true)
            return
        }
        reinitialize()
        this.post { applyPrompts() }
    }



}
