/*
 * Edits one placed troop in a dialog over Main2Activity, whose totalTroop and housingSpace fields
 * and total text views it changes directly. Until OK, the edited count lives only in the "x N"
 * label and the edited scale only in the one-decimal scale label. OK parses both back into the
 * troop and onto its placed view. Every close path, and onDismiss, clears FLAG_NOT_TOUCHABLE from
 * the activity window so the plan screen takes touches again.
 */
package com.example.cocplandrawing

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import java.util.Locale

/**
 * Edit dialog for one placed troop; it removes the troop's share from the activity totals when
 * built and adds it back on OK or cancel, or leaves it removed on delete.
 */
class AlertDialogFragment() : DialogFragment() {

    /**
     * Only this constructor fills troop and dragView; an instance the framework makes goes through
     * the no-argument one, which onCreate detects.
     */
    constructor(troopObj: Troop, dragView: View) : this() {
        troop = troopObj
        this.dragView = dragView
    }

    private lateinit var troop: Troop
    lateinit var dragView: View

    /**
     * Inflated in onCreateDialog; null before that.
     */
    var alertView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Made again by the framework after the activity was recreated: the troop and its view
        // went with the old activity, so there is nothing to edit and no dialog is shown.
        if (!::troop.isInitialized) {
            showsDialog = false
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val builder = AlertDialog.Builder(activity)
        val inflater = activity?.layoutInflater!!
        alertView = inflater.inflate(R.layout.alert_layout, null)
        val plusImageButton: ImageView = alertView!!.findViewById(R.id.imageButtonPlus)
        val minusImageButton: ImageView = alertView!!.findViewById(R.id.imageButtonMinus)
        val deleteImageButton: ImageButton = alertView!!.findViewById(R.id.imageButtonDelete)
        val okButton: Button = alertView!!.findViewById(R.id.buttonOK)
        val alertMapTroopNum: TextView = alertView!!.findViewById(R.id.textView)
        val troopImage: ImageView = alertView!!.findViewById(R.id.imageViewTroop)
        val seekBar: SeekBar = alertView!!.findViewById(com.riben.cocplandrawing2.R.id.seekBar2)
        val bairituText: TextView = alertView!!.findViewById(R.id.bairitu)



        //シークバーのリスナー
        val onSeekBarChange: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val pulus: Double = progress.toDouble() + 50  // 0だと小さくなりすぎるから50を足す
                bairituText.text = String.format(Locale.US, "%.1f", pulus / 100)
                // The scale is read back from the one-decimal text, so it is always rounded to 0.1.
                // Only the preview takes it here; troop.viewBairitu takes it on OK.
                val bairitu = (bairituText.text as String).toDouble()
                troopImage.scaleX = bairitu.toFloat()
                troopImage.scaleY = bairitu.toFloat()
                Log.d("x",troopImage.scaleX.toString())
                Log.d("y",troopImage.scaleY.toString())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        }


        // The listener is set before the progress below. So that assignment runs
        // onProgressChanged, which reformats the label and scales the preview, whenever it moves
        // the bar off its current position.
        seekBar.setOnSeekBarChangeListener(onSeekBarChange)
        bairituText.text = troop.viewBairitu.toString()
        // Inverse of the listener's (progress + 50) / 100: a scale of 1.5 gives 150 - 100 + 50 =
        // 100, and (100 + 50) / 100 is 1.5 again.
        seekBar.progress = ((troop.viewBairitu * 100 - 100) + 50).toInt()

        // The plus, minus and OK handlers read the count back from this text by dropping the "x "
        // prefix, so the label must keep this format.
        alertMapTroopNum.text = "x " + troop.num
        troopImage.setImageResource(troop.id)
        builder.setView(alertView)


        when (troop.objType) {
            //数を変えられない種類は数量表示と増減ボタンを非表示
            "hero", "trap", "workshop" -> {
                alertMapTroopNum.visibility = View.INVISIBLE
                plusImageButton.visibility = View.INVISIBLE
                minusImageButton.visibility = View.INVISIBLE
            }
        }


        val mainActivity = activity as Main2Activity
        // E.g. cost 5 and count 3 lower totalTroop by 15 here; OK adds back cost times the new
        // count, and cancel adds the same 15.
        mainActivity.totalTroop -= troop.cost * troop.num //後で足し算してる
        mainActivity.housingSpace -= troop.housingSpace * troop.num //後で加える


        val dialog = builder.create()
        //以下値の変更か削除かokに分岐
        plusImageButton.setOnClickListener { //プラスボタン
            when (troop.objType) {
                "superTroop", "spell", "troop" -> {
                    // Changes only the label; troop.num keeps its old value until OK.
                    val num = alertMapTroopNum.text.removePrefix("x ").toString().toInt() + 1
                    alertMapTroopNum.text = "x $num"
                }
            }
        }
        minusImageButton.setOnClickListener { //マイナスボタン
            when (troop.objType) {
                "superTroop", "spell", "troop" -> {
                    // The count stays at 1 or more; from "x 1" the label stays "x 1".
                    val num = Math.max(1, alertMapTroopNum.text.removePrefix("x ").toString().toInt() - 1)
                    alertMapTroopNum.text = "x $num"
                }
            }
        }
        deleteImageButton.setOnClickListener { //削除ボタン
            mainActivity.findViewById<RelativeLayout>(R.id.MainRelativeLayout).removeView(dragView)
            // Adding the share back and then subtracting it again leaves the totals as creation
            // left them, with the troop's share off: total 40, cost 5, count 3 goes 25, 40, then
            // 25. Edits to the count label are ignored here.
            mainActivity.totalTroop += troop.cost*troop.num
            mainActivity.housingSpace += troop.housingSpace*troop.num
            val num = troop.num
            mainActivity.totalTroop -= troop.cost * num
            // Clamped at 0 so the shown total cannot go negative.
            mainActivity.totalTroop = Math.max(mainActivity.totalTroop, 0)
            val totalTroopTV: TextView = mainActivity.findViewById(R.id.totalTroopText)
            totalTroopTV.text = " Total troop : " + mainActivity.totalTroop + " "

            mainActivity.housingSpace -= troop.housingSpace * num
            mainActivity.housingSpace = Math.max(mainActivity.housingSpace, 0)
            val housingSpaceTV: TextView = mainActivity.findViewById(R.id.housingSpaceText)
            housingSpaceTV.text = " Housing space : " + mainActivity.housingSpace + " "
            // dismiss does not call onCancel, so the share is not added back a second time.
            dialog.dismiss()
            mainActivity.window.clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        }
        okButton.setOnClickListener { //OKボタン
            // E.g. a count of 3 raised twice to "x 5": totalTroop, lowered by cost times 3 at
            // creation, now gains cost times 5.
            var num = alertMapTroopNum.text.removePrefix("x ").toString().toInt()
            setTroopNum(num)
            mainActivity.totalTroop += troop.cost * num
            val totalTroopTV: TextView = mainActivity.findViewById(R.id.totalTroopText)
            totalTroopTV.text = " Total troop : " + mainActivity.totalTroop + " "

            // Reads the same label again; the housing total uses this count.
            num = alertMapTroopNum.text.removePrefix("x ").toString().toInt()
            setTroopNum(num)

            mainActivity.housingSpace += troop.housingSpace * num
            val housingSpaceTV: TextView = mainActivity.findViewById(R.id.housingSpaceText)
            housingSpaceTV.text = " Housing space : " + mainActivity.housingSpace + " "
            // The chosen scale reaches the troop and its placed view only on OK; delete and
            // dismiss leave them unchanged.
            troop.viewBairitu = (bairituText.text as String).toDouble()
            troop.createTroopView.scaleX =  troop.viewBairitu.toFloat()
            troop.createTroopView.scaleY =  troop.viewBairitu.toFloat()
            dialog.dismiss()
            mainActivity.window.clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        }
        // FLAG_NOT_FOCUSABLE keeps key input focus off the dialog window and also makes it not
        // touch-modal, so touches outside it pass to the window behind.
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

        return dialog
    }

    /**
     * Writes the count to the troop and to the "x N" label inside its placed view; OK is its only
     * caller.
     */
    private fun setTroopNum(num: Int) {
        troop.num = num
        val numTextView: TextView = troop.createTroopView.findViewById(R.id.createTextView)
        numTextView.text = "x $num"
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Closed by back or a tap outside: the troop stays placed, so its share goes back.
        val mainActivity = activity as Main2Activity
        mainActivity.totalTroop += troop.cost * troop.num
        // troop.num still holds the count from before the dialog, so label edits are dropped and
        // the share removed at creation comes back; the total text views are not refreshed here.
        mainActivity.housingSpace += troop.housingSpace * troop.num
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val mainActivity = activity as Main2Activity
        // Runs after OK, delete and cancel alike, so the activity window is touchable again
        // whichever way the dialog closed.
        mainActivity.window.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

}
