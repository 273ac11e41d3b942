package com.example.cocplandrawing

import android.content.DialogInterface

/**
 * Dialog button listener whose click does nothing.
 */
internal object AlertButtonListener6 : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {

    }
}
