package com.example.cocplandrawing

import android.content.DialogInterface

/**
 * The "No" button of a Yes/No question: its click does nothing, and the dialog closes.
 */
internal object NoButtonListener : DialogInterface.OnClickListener {
    /**
     * An empty body is enough, because AlertDialog dismisses itself after any button click.
     */
    override fun onClick(di: DialogInterface, i: Int) {

    }
}
