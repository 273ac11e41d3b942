/*
 * Drives the launcher screen. Its choose-picture button must ask, with request code 201, for an
 * openable image document. A cancelled answer must start nothing, and an OK answer must start
 * Main2Activity with the picture's URI as the string extra uri.
 */
package com.example.cocplandrawing

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun picksAPictureAndOpensThePlanWithIt() {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        launcher.findViewById<Button>(R.id.choosePictureButton).performClick()
        // The launcher's shadow records each activity started for a result, together with its
        // request code.
        val request = shadowOf(launcher).nextStartedActivityForResult
        assertEquals(201, request.requestCode)
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        assertEquals("image/*", request.intent.type)
        assertTrue(request.intent.hasCategory(Intent.CATEGORY_OPENABLE))
        // Empties the queue of started activities, so the null check after the cancelled result
        // sees only what that result started.
        shadowOf(launcher).clearNextStartedActivities()

        shadowOf(launcher).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertNull(shadowOf(launcher).nextStartedActivity)

        val picture = Uri.parse("content://pictures/map.png")
        shadowOf(launcher).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picture))
        val started = shadowOf(launcher).nextStartedActivity
        assertEquals(Main2Activity::class.java.name, started.component!!.className)
        assertEquals(picture.toString(), started.getStringExtra("uri"))
    }
}
