package com.example.cocplandrawing

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/** The plan screen as the program opens it (with the shipped picture), driven as a user would drive it. */
val picture: Uri get() = Uri.fromFile(File(Main2ActivityTest::class.java.getResource("/map.png")!!.toURI()))

/**
 * setup() runs create, start, resume and visible, so views are laid out and take touches.
 */
fun planScreen(): ActivityController<Main2Activity> = Robolectric.buildActivity(
    Main2Activity::class.java,
    Intent(RuntimeEnvironment.getApplication(), Main2Activity::class.java).putExtra("uri", picture.toString())
).setup()

fun startPlan(): Main2Activity = planScreen().get()

/**
 * Running the main looper's queued tasks makes the effects of clicks and touches visible before
 * the next check.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Taps a view that the user can see. */
fun Main2Activity.tap(id: Int) {
    val view = findViewById<View>(id)
    // A hidden view fails here, because performClick alone would fire even on a view the user
    // cannot see.
    assertTrue("not shown: " + resources.getResourceEntryName(id), view.isShown)
    view.performClick()
    idle()
}

val Main2Activity.plan: RelativeLayout get() = findViewById(R.id.MainRelativeLayout)

/** Answers the latest Yes/No question. */
fun answer(button: Int) {
    (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
    idle()
}

/** One touch event with [points] fingers given as x, y pairs, sent through the window. */
fun View.send(action: Int, time: Long, vararg points: Float, downTime: Long = 0) {
    // Points come in x, y pairs; an odd trailing value is ignored.
    val n = points.size / 2
    // Pointer ids 0 to n−1 match the pointer indexes.
    val properties = Array(n) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
    val coords = Array(n) { MotionEvent.PointerCoords().apply { x = points[2 * it]; y = points[2 * it + 1]; pressure = 1f; size = 1f } }
    val event = MotionEvent.obtain(downTime, time, action, n, properties, coords, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0)
    // Sending through the window lets the event reach whichever view is under the finger.
    dispatchTouchEvent(event)
    idle()
}

fun Main2Activity.send(action: Int, time: Long, vararg points: Float, downTime: Long = 0) =
    window.decorView.send(action, time, *points, downTime = downTime)

/** A one-finger stroke through [points] on the map. */
fun Main2Activity.stroke(vararg points: Float, start: Long = 1000) {
    send(MotionEvent.ACTION_DOWN, start, points[0], points[1], downTime = start)
    // Moves come 10 ms apart, and the up comes last: for 6 values, the moves are at start + 20 and
    // start + 40 and the up at start + 60.
    for (i in 2 until points.size step 2) send(MotionEvent.ACTION_MOVE, start + i * 10, points[i], points[i + 1], downTime = start)
    send(MotionEvent.ACTION_UP, start + points.size * 10, points[points.size - 2], points[points.size - 1], downTime = start)
}

/** Two fingers around the map's centre line, spread from [from] to [to] pixels apart. */
fun Main2Activity.pinch(from: Float, to: Float, start: Long = 5000) {
    val y = 235f
    // Both fingers sit at equal distances either side of x 160 on y 235.
    fun at(span: Float) = floatArrayOf(160 - span / 2, y, 160 + span / 2, y)
    send(MotionEvent.ACTION_DOWN, start, 160 - from / 2, y, downTime = start)
    // The second finger is pointer index 1, which is encoded in the action's index bits.
    send(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), start + 10, *at(from), downTime = start)
    // The span grows in ten equal steps; from 200 to 2000 that is 180 per step.
    for (step in 1..10) send(MotionEvent.ACTION_MOVE, start + 10 + step * 10, *at(from + (to - from) * step / 10), downTime = start)
    // Finger 1 lifts first, then finger 0 ends the gesture.
    send(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), start + 200, *at(to), downTime = start)
    send(MotionEvent.ACTION_UP, start + 210, 160 - to / 2, y, downTime = start)
}
