/*
 * Starts the app's flow: a button opens the system document picker for any image. A successful
 * pick starts Main2Activity and passes the picked content uri as the string extra "uri". Other
 * results go only to the superclass.
 */
package com.example.cocplandrawing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity

/**
 * Ties the result in onActivityResult to the picker launched here.
 */
private const val READ_REQUEST_CODE = 201

/**
 * Launcher: asks for a map picture and opens the plan screen with it.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<Button>(R.id.choosePictureButton).setOnClickListener {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("image/*")
            startActivityForResult(intent, READ_REQUEST_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)
        // A cancelled pick brings no uri and starts nothing.
        if (requestCode == READ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            resultData?.data?.also {
                startActivity(Intent(this, Main2Activity::class.java).putExtra("uri", it.toString()))
            }
        }
    }
}
