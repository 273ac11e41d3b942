package com.example.cocplandrawing

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Button
import androidx.core.view.drawToBitmap
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command, the host's part and no more (it asserts nothing): Robolectric launches
 * MainActivity as the launcher does, answers its picture request with the file named by -Dpicture (the
 * picture shipped with the tests by default) as the document picker would, starts the activity that
 * MainActivity asked for, and saves a PNG of each screen under target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        // -Dpicture wins; otherwise map.png must be on the test classpath, or the !! throws.
        val picture = System.getProperty("picture")?.let(::File) ?: File(javaClass.getResource("/map.png")!!.toURI())
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        save(launcher, "launcher")
        launcher.findViewById<Button>(R.id.choosePictureButton).performClick()
        // This reads the picker request that the click recorded; receiveResult needs its intent to
        // route the answer back.
        val request = shadowOf(launcher).nextStartedActivityForResult
        shadowOf(launcher).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture.absoluteFile)))
        // The plan screen is built from the very intent MainActivity started, so it gets the
        // picture's "uri" extra.
        save(Robolectric.buildActivity(Main2Activity::class.java, shadowOf(launcher).nextStartedActivity).setup().get(), "plan")
    }

    private fun save(activity: Activity, name: String) {
        // The path is relative to the working directory, and target/ must already exist because
        // the stream makes no folders.
        val file = File("target/$name.png").absoluteFile
        file.outputStream().use { activity.window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved $file")
    }
}
