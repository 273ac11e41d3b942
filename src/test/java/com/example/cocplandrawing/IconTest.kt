/*
 * Each test opens a plan screen, adds an icon by tapping an item button and takes the newest icon
 * as the plan's last child. Icons are driven with raw touches: a 50 ms touch with no move opens
 * the edit dialog, which is found by its fragment tag. A 150 ms touch that moves drags the icon
 * and opens nothing. Totals come from the activity's totalTroop and housingSpace fields and from
 * their text views.
 */
package com.example.cocplandrawing

import android.app.Dialog
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.google.android.gms.ads.reward.RewardItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Placing, dragging and editing icons, and the totals that they keep. */
@RunWith(RobolectricTestRunner::class)
class IconTest {
    private val screen = planScreen()
    private val activity = screen.get()

    private fun placed(): View = activity.plan.getChildAt(activity.plan.childCount - 1)

    private fun View.label(): TextView = findViewById(R.id.createTextView)

    private fun totals() = listOf(activity.totalTroop, activity.housingSpace)

    /** A finger put on [icon], moved by dx, dy and lifted [ms] after it went down. */
    private fun touch(icon: View, ms: Long, dx: Float = 0f, dy: Float = 0f) {
        // All three events share downTime 1000, so they form one gesture; a move, when asked for,
        // comes halfway through.
        icon.send(MotionEvent.ACTION_DOWN, 1000, 100f, 100f, downTime = 1000)
        if (dx != 0f || dy != 0f) icon.send(MotionEvent.ACTION_MOVE, 1000 + ms / 2, 100 + dx, 100 + dy, downTime = 1000)
        icon.send(MotionEvent.ACTION_UP, 1000 + ms, 100 + dx, 100 + dy, downTime = 1000)
    }

    private fun editDialog(): AlertDialogFragment? =
        activity.supportFragmentManager.findFragmentByTag("troop edit dialog") as AlertDialogFragment?

    private fun edit(icon: View): View {
        touch(icon, 50)
        return editDialog()!!.alertView!!
    }

    private fun View.press(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun countedItemIsPlacedAtTheCentreAndAddsItsNumbers() {
        activity.tap(R.id.giant)
        val icon = placed()
        // The plan holds two children besides the icons, so one icon makes 3.
        assertEquals(3, activity.plan.childCount)
        assertEquals(listOf(160, 235), listOf(icon.left, icon.top))
        assertEquals("x 1", icon.label().text)
        assertEquals(View.VISIBLE, icon.label().visibility)
        assertNotNull(icon.findViewById<ImageView>(R.id.createImageView).drawable)
        // A giant adds 5 to both totals; a lightning then adds 10 housing space and no troop.
        assertEquals(listOf(5, 5), totals())
        assertEquals(" Total troop : 5 ", activity.findViewById<TextView>(R.id.totalTroopText).text)

        activity.tap(R.id.lightning)
        assertEquals(listOf(5, 15), totals())
        assertEquals(" Housing space : 15 ", activity.findViewById<TextView>(R.id.housingSpaceText).text)
    }

    @Test
    fun singleItemHasNoCountAndOnlyAHeroAddsHousingSpace() {
        activity.tap(R.id.barbariankling)
        // barbariankling gets no count label and adds 25 housing space only; tesra is drawn at
        // scale 1.3 and adds nothing.
        assertEquals(View.INVISIBLE, placed().label().visibility)
        assertEquals(1f, placed().scaleX)
        assertEquals(listOf(0, 25), totals())
        activity.onRewarded(object : RewardItem {})
        activity.tap(R.id.tesra)
        assertEquals(1.3f, placed().scaleX)
        assertEquals(listOf(0, 25), totals())
    }

    @Test
    fun dragMovesTheIconByTheFingerOverTheZoomAndItStaysThere() {
        activity.pinch(200f, 600f)
        activity.stroke(160f, 235f, 180f, 245f, 200f, 255f)
        val zoom = activity.plan.scaleX
        activity.tap(R.id.giant)
        val icon = placed()
        // A new icon lands at screen x 160 taken into plan coordinates, within 1 pixel: the plan's
        // translation, divided by the zoom, is taken off.
        assertEquals(160 - activity.plan.translationX / zoom, icon.left.toFloat(), 1f)
        val start = listOf(icon.left, icon.top)
        touch(icon, 150, 60f, 30f)
        assertNull(editDialog())
        // A layout pass must keep the dragged position. The 60 by 30 finger move shifts the icon
        // by 60/zoom and 30/zoom, truncated to whole pixels.
        activity.plan.requestLayout()
        idle()
        assertEquals(listOf(start[0] + (60 / zoom).toInt(), start[1] + (30 / zoom).toInt()), listOf(icon.left, icon.top))
    }

    @Test
    fun editChangesTheCountAndSizeAndOkAppliesThemWithTheTotals() {
        activity.tap(R.id.barbarian)
        activity.tap(R.id.giant)
        val icon = placed()
        val alert = edit(icon)
        val count = alert.findViewById<TextView>(R.id.textView)
        assertEquals("x 1", count.text)
        repeat(2) { alert.press(R.id.imageButtonPlus) }
        assertEquals("x 3", count.text)
        // Minus stops at 1: from 3, five presses leave 1.
        repeat(5) { alert.press(R.id.imageButtonMinus) }
        assertEquals("x 1", count.text)
        alert.press(R.id.imageButtonPlus)
        val seekBar = alert.findViewById<SeekBar>(R.id.seekBar2)
        // Progress 0 to 100 maps to a size of 0.5 to 1.5.
        seekBar.progress = 0
        assertEquals("0.5", alert.findViewById<TextView>(R.id.bairitu).text)
        seekBar.progress = 100
        assertEquals("1.5", alert.findViewById<TextView>(R.id.bairitu).text)
        alert.press(R.id.buttonOK)
        assertEquals("x 2", icon.label().text)
        assertEquals(1.5f, icon.scaleX)
        // The barbarian adds 1 to each total and the giant adds 5 per count, so both totals are 1
        // + 2 * 5 = 11.
        assertEquals(listOf(11, 11), totals())
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        // Cancelling applies nothing from the moved seek bar, and the next edit opens at progress
        // 100, which matches the icon's current 1.5.
        edit(icon).findViewById<SeekBar>(R.id.seekBar2).progress = 0
        (editDialog()!!.dialog as Dialog).cancel()
        idle()
        assertEquals(listOf(11, 11), totals())
        assertEquals(1.5f, icon.scaleX)
        assertEquals(100, edit(icon).findViewById<SeekBar>(R.id.seekBar2).progress)

        // Recreating the activity must not bring the edit dialog back.
        screen.recreate()
        idle()
        assertNull(screen.get().supportFragmentManager.findFragmentByTag("troop edit dialog"))
    }

    @Test
    fun heroKeepsItsCount() {
        activity.tap(R.id.archerqueen)
        val alert = edit(placed())
        alert.press(R.id.imageButtonPlus)
        alert.press(R.id.buttonOK)
        // Plus and OK leave a hero at count 1, with totals 0 and 25.
        assertEquals(listOf(0, 25), totals())
        assertEquals("x 1", placed().label().text)
    }

    @Test
    fun deleteRemovesTheIconAndItsShare() {
        activity.tap(R.id.barbarian)
        activity.tap(R.id.giant)
        val icon = placed()
        edit(icon).press(R.id.imageButtonDelete)
        assertEquals(3, activity.plan.childCount)
        // Deleting the giant takes off its 5 and 5, leaving the barbarian's 1 and 1.
        assertEquals(listOf(1, 1), totals())

        edit(placed()).press(R.id.imageButtonDelete)
        assertEquals(listOf(0, 0), totals())
        assertEquals(" Total troop : 0 ", activity.findViewById<TextView>(R.id.totalTroopText).text)
    }
}
