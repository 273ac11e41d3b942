/*
 * Each test opens a fresh plan screen, picks tools with tap, draws horizontal strokes with line
 * and reads one pixel per line from a bitmap of the paint view. That bitmap includes the layer's
 * translucent background, so a pixel equal to bare means no ink. At zoom 1 a stroke made without a
 * pen cannot pan the plan, so earlier lines keep their heights.
 */
package com.example.cocplandrawing

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import androidx.core.view.drawToBitmap
import com.google.android.gms.ads.reward.RewardItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Pens, strokes, undo, redo and clear, read back from the pixels that the paint layer draws. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DrawingTest {
    private val activity = startPlan()
    private val cyan = Color.rgb(0, 255, 255)
    private val green = Color.rgb(80, 255, 65)
    /**
     * Black at alpha 100: the paint view's background wherever no stroke lies.
     */
    private val bare = Color.argb(100, 0, 0, 0)

    /** A horizontal line on the map at height [y]. */
    private fun line(y: Float) = activity.stroke(40f, y, 60f, y, 150f, y)

    /** The colour that the paint layer shows on the line at height [y]. */
    private fun ink(y: Int) = activity.findViewById<PaintView>(R.id.paintView).drawToBitmap().getPixel(100, y)

    private fun highlighted(id: Int) = (activity.findViewById<ImageView>(id).background as ColorDrawable?)?.color

    @Test
    fun aPenDrawsInItsInkOnlyWhileItIsSelected() {
        val grey = Color.rgb(155, 155, 155)
        // A grey background marks the selected tool, and idouButton starts selected. Tapping the
        // selected pen again falls back to idouButton, so the strokes at 200 and 250 leave no ink.
        assertEquals(grey, highlighted(R.id.idouButton))
        activity.tap(R.id.penWhite)
        assertEquals(grey, highlighted(R.id.penWhite))
        assertNull(highlighted(R.id.idouButton))
        line(150f)
        assertEquals(Color.WHITE, ink(150))

        activity.tap(R.id.penWhite)
        assertEquals(grey, highlighted(R.id.idouButton))
        line(200f)
        activity.tap(R.id.penWhite)
        activity.tap(R.id.idouButton)
        assertNull(highlighted(R.id.penWhite))
        line(250f)
        assertEquals(listOf(Color.WHITE, bare, bare), listOf(ink(150), ink(200), ink(250)))
    }

    @Test
    fun undoAndRedoKeepEachStrokeWithItsColour() {
        // The coloured pens stay hidden until the reward, and tap fails on a view that is not
        // shown.
        activity.onRewarded(object : RewardItem {})
        activity.tap(R.id.penWhite)
        line(150f)
        activity.tap(R.id.penBlue)
        line(200f)
        activity.tap(R.id.undoButton)
        assertEquals(listOf(Color.WHITE, bare), listOf(ink(150), ink(200)))
        activity.tap(R.id.redoButton)
        assertEquals(listOf(Color.WHITE, cyan), listOf(ink(150), ink(200)))

        activity.tap(R.id.undoButton)
        activity.tap(R.id.penGreen)
        line(250f)
        // Drawing the green stroke emptied the redo history, so this redo brings nothing back and
        // 200 stays bare.
        activity.tap(R.id.redoButton)
        assertEquals(listOf(Color.WHITE, bare, green), listOf(ink(150), ink(200), ink(250)))
    }

    @Test
    fun clearHappensOnlyAfterYes() {
        activity.tap(R.id.penWhite)
        line(150f)
        activity.tap(R.id.deleteButton)
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(Color.WHITE, ink(150))
        activity.tap(R.id.deleteButton)
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(bare, ink(150))
    }
}
