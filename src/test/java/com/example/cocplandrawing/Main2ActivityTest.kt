/*
 * Each test opens a fresh plan screen and checks one feature by its visible effect. The effects
 * read are view visibilities through shown, the plan's scale and translation, the paint view's
 * background alpha, what a save writes and which toast follows, and whether a Yes/No answer
 * finishes the activity. Rewarded features are unlocked by calling onRewarded directly, because
 * RewardedVideoAd never loads an ad and its show gives no reward.
 */
package com.example.cocplandrawing

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.google.android.gms.ads.reward.RewardItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The plan screen: the picture, zoom and pan, the unit sets, dim, save, close and the ad. */
@RunWith(RobolectricTestRunner::class)
class Main2ActivityTest {
    private val activity = startPlan()

    private fun shown(vararg ids: Int) = ids.map { activity.findViewById<View>(it).visibility }

    private val gone = View.GONE
    private val visible = View.VISIBLE

    @Test
    fun opensWithThePicture() {
        val bitmap = (activity.findViewById<ImageView>(R.id.importPicture).drawable as BitmapDrawable).bitmap
        // The shown bitmap is 160 by 120 pixels.
        assertEquals(listOf(160, 120), listOf(bitmap.width, bitmap.height))
    }

    @Test
    fun pinchZoomStaysWithin1To5AndPanWithinHalfTheOverflow() {
        activity.stroke(160f, 235f, 200f, 260f, 260f, 300f)
        // At zoom 1 nothing overflows the screen, so panning is held at 0.
        assertEquals(listOf(0f, 0f), listOf(activity.plan.translationX, activity.plan.translationY))
        activity.pinch(200f, 2000f)
        assertEquals(listOf(5f, 5f), listOf(activity.plan.scaleX, activity.plan.scaleY))
        activity.stroke(160f, 235f, 2000f, 3000f, 4000f, 6000f)
        // These are half the overflow at the maximum zoom 5, for a plan 320 by 470 pixels centred
        // at 160, 235: 320 * 4 / 2 = 640 and 470 * 4 / 2 = 940.
        assertEquals(listOf(640f, 940f), listOf(activity.plan.translationX, activity.plan.translationY))
        activity.stroke(160f, 235f, 140f, 235f, 120f, 235f, start = 3000)
        // A 40 pixel drag to the left takes the translation from 640 to 600; start 3000 keeps this
        // gesture apart from the earlier one.
        assertEquals(600f, activity.plan.translationX)
        activity.pinch(2000f, 200f, start = 9000)
        // Zooming back out clamps the scale to 1, where the pan limit of 0 resets both
        // translations.
        assertEquals(listOf(1f, 0f, 0f), listOf(activity.plan.scaleX, activity.plan.translationX, activity.plan.translationY))
    }

    @Test
    fun unitSetsSwapTheirItemsAndTheRewardedOnesOnlyAfterTheReward() {
        activity.tap(R.id.henkoudaikuButton)
        // henkoudaikuButton switches to its set: the barbarian goes and ragebaba and daiku appear,
        // but bomgdaiku and the totals stay gone before the reward.
        assertEquals(listOf(gone, visible, gone, visible, visible, gone, gone),
            shown(R.id.henkoudaikuButton, R.id.henkoumasutadaikuButton, R.id.barbarian, R.id.ragebaba, R.id.daiku, R.id.bomgdaiku, R.id.totalTroopText))
        activity.tap(R.id.ragebaba)
        // Tapping an item of this set leaves both totals at 0.
        assertEquals(listOf(0, 0), listOf(activity.totalTroop, activity.housingSpace))
        activity.tap(R.id.henkoumasutadaikuButton)
        assertEquals(listOf(visible, gone, visible, gone, gone), shown(R.id.henkoudaikuButton, R.id.henkoumasutadaikuButton, R.id.barbarian, R.id.ragebaba, R.id.bom))

        activity.onRewarded(object : RewardItem {})
        activity.tap(R.id.henkoudaikuButton)
        // After the reward this set shows bomgdaiku. Switching back shows bom and the totals,
        // which stay gone in this set.
        assertEquals(listOf(visible, gone, gone, visible), shown(R.id.bomgdaiku, R.id.bom, R.id.totalTroopText, R.id.penBlue))
        activity.tap(R.id.henkoumasutadaikuButton)
        assertEquals(listOf(gone, visible, visible), shown(R.id.bomgdaiku, R.id.bom, R.id.totalTroopText))
    }

    @Test
    fun dimSwitchesThePaintLayerBackground() {
        val paintView = activity.findViewById<PaintView>(R.id.paintView)
        assertEquals(100, (paintView.background as ColorDrawable).alpha)
        activity.tap(R.id.denkioff)
        assertEquals(listOf(visible, gone), shown(R.id.denkion, R.id.denkioff))
        // denkioff hides itself, shows denkion and makes the background clear; denkion brings
        // alpha 100 back.
        assertEquals(0, (paintView.background as ColorDrawable).alpha)
        activity.tap(R.id.denkion)
        assertEquals(listOf(gone, visible), shown(R.id.denkion, R.id.denkioff))
        assertEquals(100, (paintView.background as ColorDrawable).alpha)
    }

    @Test
    fun saveWritesAJpegWhereTheUserChooses() {
        activity.tap(R.id.exportButton)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.action)
        assertEquals("image/*", request.intent.type)
        assertTrue(request.intent.getStringExtra(Intent.EXTRA_TITLE)!!.endsWith(".jpg"))
        val file = File.createTempFile("plan", ".jpg")

        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, Intent().setData(Uri.fromFile(file)))
        // A cancelled result writes nothing and shows no toast, even with a URI attached.
        assertEquals(0L, file.length())
        assertNull(ShadowToast.getTextOfLatestToast())

        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), file.readBytes().take(2))
        assertEquals("Save Successed", ShadowToast.getTextOfLatestToast())

        val document = Uri.parse("content://documents/plan.jpg")
        val stream = file.outputStream()
        shadowOf(activity.contentResolver).registerOutputStream(document, stream)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(document))
        // The stream opened for a content URI is closed after the write.
        assertFalse(stream.channel.isOpen)

        // A path under a regular file cannot be opened, so the save reports failure.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(file, "x.jpg"))))
        assertEquals("Save Failed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun closeAsksFirst() {
        activity.tap(R.id.endButton)
        answer(DialogInterface.BUTTON_NEGATIVE)
        // No keeps the screen open; only Yes finishes it.
        assertFalse(activity.isFinishing)
        activity.tap(R.id.endButton)
        answer(DialogInterface.BUTTON_POSITIVE)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theAdUnlocksTotalsTrapsAndPensOnlyThroughItsReward() {
        val gated = intArrayOf(R.id.totalTroopText, R.id.housingSpaceText, R.id.bom, R.id.homing, R.id.penBlue, R.id.penGreen, R.id.penOrange)
        assertEquals(listOf(gone, visible), shown(R.id.adButton, R.id.adButton2))
        activity.onRewardedVideoAdLoaded()
        // adButton2 shows until an ad loads, and adButton shows after that.
        assertEquals(listOf(visible, gone), shown(R.id.adButton, R.id.adButton2))
        activity.tap(R.id.adButton)
        assertTrue(shadowOf(ShadowAlertDialog.getLatestDialog() as AlertDialog).message.contains("See ad"))
        answer(DialogInterface.BUTTON_POSITIVE)
        // Yes alone unlocks nothing: the ad's show gives no reward, so all seven gated views stay
        // gone until onRewarded.
        assertEquals(List(gated.size) { gone }, shown(*gated))
        activity.onRewarded(object : RewardItem {})
        assertEquals(List(gated.size) { visible }, shown(*gated))
    }
}
