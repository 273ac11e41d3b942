/*
 * Records finger strokes as lists of points and redraws them as connected line segments. Each
 * stroke is pushed onto history while the color it was drawn with goes onto colorHistory, so the
 * two stacks stay aligned by index. Touch input comes through onTouchEventDrawing: a down event
 * opens a stroke, move events append points and redraw, and an up event closes it. undo, redo and
 * reset always act on both stacks together so their entries keep lining up.
 */
package com.example.cocplandrawing

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View

class PaintView : View {
    // 歷史紀錄
    private val history = HistoryStack<ArrayList<PointF>>()
    /**
     * Holds one color per stroke in history, at the same position.
     */
    private val colorHistory = HistoryStack<Int>()
    // 畫筆
    private val mPaint = Paint()

    private var currentStroke: ArrayList<PointF>? = null

    /**
     * Read only at touch-down, so changing it mid-stroke leaves that stroke's stored color
     * unchanged.
     */
    var currentColor: Int = 0

    private var mScaleFactor = 1f

    constructor(context: Context) : super(context) {
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initPaint()
    }

    /**
     * 初始化畫筆
     */
    private fun initPaint() {
        mPaint.color = Color.WHITE
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.isAntiAlias = true
        mPaint.strokeWidth = 5f
    }

    fun changePaint(color: Int) {
        mPaint.color = color
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.isAntiAlias = true
        mPaint.strokeWidth = 5f
    }

    /**
     * 初始化畫布
     * 將目前所有畫過的路徑繪劃出來
     * @param canvas
     */
    override fun onDraw(canvas: Canvas) {
        Log.d("拡大率", mScaleFactor.toString())

        // The stroke in progress is also in history, since onTouchDown adds it there, so it is
        // painted again by the loop below.
        currentStroke?.let { drawStroke(canvas, mPaint, it) }

        var i = 0
        // Pairs the i-th stroke with the i-th color; with strokes A, B and colors red, blue, A is
        // drawn red and B blue.
        history.iterateUndo().forEach { list ->
            var j = 0
            colorHistory.iterateUndo().forEach {
                if (i == j) {
                    mPaint.color = it
                    drawStroke(canvas, mPaint, list)
                }
                j++
            }
            i++
        }
    }

    /**
     * Joins each point to the next; a stroke with zero or one point draws nothing.
     */
    private fun drawStroke(canvas: Canvas, paint: Paint, stroke: ArrayList<PointF>) {
        var last: PointF? = null
        for (p in stroke) {
            if (last != null) {
                canvas.drawLine(last.x, last.y, p.x, p.y, paint)
            }
            last = p
        }
    }

    fun onTouchEventDrawing(event: MotionEvent, x: Int, y: Int): Boolean {
        // Converts to unscaled view coordinates: event.x 300, offset 100 and scale 2 give 100.
        val x = (event.x - x) / mScaleFactor
        val y = (event.y - y) / mScaleFactor
        when (event.action) {
            MotionEvent.ACTION_DOWN -> onTouchDown(x, y)
            MotionEvent.ACTION_MOVE -> onTouchMove(x, y)
            MotionEvent.ACTION_UP -> onTouchUp(x, y)
        }
        return true
    }



    /**
     * 開始添加筆觸
     * @param x
     * @param y
     */
    private fun onTouchDown(x: Float, y: Float) {
        // The down position itself is not stored; the first point arrives with the first move.
        val ps = ArrayList<PointF>()
        currentStroke = ps
        history.add(ps)
        colorHistory.add(currentColor)
    }

    /**
     * 移動時，繪劃新增的筆觸
     * @param x
     * @param y
     */
    private fun onTouchMove(x: Float, y: Float) {
        // Needs an earlier ACTION_DOWN; a move with no open stroke throws.
        currentStroke!!.add(PointF(x, y))
        invalidate()
    }

    /**
     * 結束筆觸的繪劃
     * @param x
     * @param y
     */
    private fun onTouchUp(x: Float, y: Float) {
        currentStroke = null
        invalidate()
    }

    /**
     * 重置
     */
    fun reset() {
        history.reset()
        colorHistory.reset()
        invalidate()
    }

    /**
     * 撤銷筆觸
     */
    fun undo() {
        history.undo()
        colorHistory.undo()
        invalidate()
    }

    /**
     * 重做筆觸
     */
    fun redo() {
        history.redo()
        colorHistory.redo()
        invalidate()
    }

    fun setScaleFactor(mScaleFactor: Float){
        // Affects only later touch conversion; it neither redraws nor scales the canvas.
        this.mScaleFactor = mScaleFactor
    }
}
