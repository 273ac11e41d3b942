package com.example.cocplandrawing

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.ImageView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class Main2ActivityTest {
    private val picture = Uri.fromFile(File(javaClass.getResource("/map.png")!!.toURI()))

    private fun start(): Main2Activity {
        val intent = Intent(RuntimeEnvironment.getApplication(), Main2Activity::class.java)
            .putExtra("uri", picture.toString())
        return Robolectric.buildActivity(Main2Activity::class.java, intent).setup().get()
    }

    @Test
    fun opensWithThePicture() {
        val activity = start()
        val bitmap = (activity.findViewById<ImageView>(R.id.importPicture).drawable as BitmapDrawable).bitmap
        assertEquals(160, bitmap.width)
        assertEquals(120, bitmap.height)
    }
}
