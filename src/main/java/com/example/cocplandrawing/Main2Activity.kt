/*
 * Shows a picture received as a URI string inside a RelativeLayout that can be pinch-zoomed
 * between 1x and 5x and panned within bounds, lets the user drop draggable troop views onto it,
 * draw over it in a PaintView, and save the whole layout as a JPEG through the system document
 * picker. Taps on the toolbar ImageViews all arrive in onClick, which toggles the drawing tools,
 * swaps which palette of icons is visible, or calls generateTroop or generateTroopOnlyOne to add a
 * view and update the two counters. Touches that reach the activity always go to the scale
 * detector, then to either PanListener or the PaintView depending on isPainting, and both paths
 * share mScaleFactor, the translation fields and diffXY. A rewarded video ad gates part of the
 * toolbar: those widgets start hidden, and onRewarded sets viewAd so showHiruTroop and
 * showYoruTroop can reveal the set that matches the palette on screen.
 */
package com.example.cocplandrawing

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Display
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.drawToBitmap
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener

import java.util.Calendar

import kotlin.math.max
import kotlin.math.min

/**
 * Acts as the click listener for every toolbar icon and as the rewarded-ad listener, so all button
 * logic and ad callbacks share the fields below; the inner gesture and drag listeners read and
 * write the same zoom and translation state.
 */
class Main2Activity : AppCompatActivity() ,View.OnClickListener, RewardedVideoAdListener {

    /**
     * Chooses the touch route in onTouchEvent: true sends single-finger input to the PaintView for
     * drawing, false sends it to the pan detector. Only a pen button sets it true, and
     * backgroundColorOff sets it back to false.
     */
    private var isPainting = false
    /**
     * Current zoom of MainRelativeLayout, kept in the range 1.0 to 5.0 by ScaleListener.
     * generateTroop and DragViewListener divide screen distances by it to turn them into unscaled
     * layout units.
     */
    private var mScaleFactor = 1.0f
    /**
     * Size of the layout at zoom 1, measured once in the first global layout pass; ScaleListener
     * multiplies these by mScaleFactor to get mImageWidth and mImageHeight.
     */
    private var mDefaultImageWidth:Float = 0f
    private var mDefaultImageHeight:Float = 0f
    /**
     * Current on-screen size of the zoomed layout, used by adjustTranslation to work out how far
     * it may be panned.
     */
    private var mImageWidth:Float = 0f
    private var mImageHeight:Float = 0f
    /**
     * Current translation applied to MainRelativeLayout, always stored after adjustTranslation has
     * clamped it.
     */
    private var mTranslationX: Float = 0f
    private var mTranslationY: Float = 0f
    /**
     * Visible area size, taken from the layout's own width and height in the first layout pass;
     * the pan limits are half the difference between the zoomed size and this.
     */
    private var mViewPortWidth:Float = 0f
    private var mViewPortHeight:Float = 0f
    /**
     * Set when a short tap on a troop view opens the edit dialog; the manager is the activity's
     * supportFragmentManager.
     */
    private var dialogFragment: DialogFragment? = null
    private var fragmentManager: FragmentManager? = null
    /**
     * Running sum of the capacity argument of every generateTroop call; it is only ever increased
     * here and is shown in totalTroopText.
     */
    var totalTroop = 0
    /**
     * Running sum of the housing-space argument of both generate functions, shown in
     * housingSpaceText; spells and heroes add to it without touching totalTroop.
     */
    var housingSpace = 0
    /**
     * At most one of the four pen flags is true after any onClick, because each pen branch first
     * calls backgroundColorOff; a true flag means a second tap on that pen turns drawing off.
     */
    var isWhitePainting = false
    var isBluePainting = false
    var isGreenPainting = false
    var isOrangePainting = false
    /**
     * Cleared by backgroundColorOff and tested by the idouButton branch of onClick.
     */
    var isIdou = false

    /**
     * Both detectors are created in onCreate; the scale detector sees every touch that reaches
     * onTouchEvent, the pan detector only those that arrive while isPainting is false.
     */
    private lateinit var mScaleGestureDetector: ScaleGestureDetector
    private lateinit var mPanGestureDetector: GestureDetectorCompat
    /**
     * Replaced with a freshly loaded instance every time an ad is closed, so the Yes handler in
     * the adButton dialog always tests the current one.
     */
    private lateinit var mRewardedVideoAd: RewardedVideoAd
    /**
     * False for a new activity, which keeps the ad-gated widgets hidden; onRewarded is the only
     * place that sets it true.
     */
    private var viewAd:Boolean = false
    /**
     * Full physical display size in pixels, including areas normally used by system bars; its
     * centre is where new troop views are placed. Stays 0 on API levels below 17, where
     * getRealSize is not called.
     */
    private var realScreenWidth:Int = 0
    private var realScreenHeight:Int = 0
    /**
     * Window position of MainRelativeLayout's top-left corner after the last pan or zoom, written
     * by adjustTranslation and passed to the PaintView with each drawing touch. It stays 0,0 until
     * the first pan or zoom.
     */
    private val diffXY = intArrayOf(0,0)
    /**
     * Scratch buffer that the generate functions fill with the layout's current window position
     * before computing a new view's margins.
     */
    private val troopDiffXY = intArrayOf(0,0)
    /**
     * Passed both to MobileAds.initialize and as the ad unit for loadAd, here and again in
     * onRewardedVideoAdClosed.
     */
    private var movie_id:String = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
    /**
     * Request code for the save-document picker; onActivityResult only writes the image when the
     * returned request code equals this.
     */
    var REQUEST_SAVE_IMAGE = 1002

    //---------------------------------------------------------------------------------------
    // Make a Fill Screen Image
    //---------------------------------------------------------------------------------------
    private fun elimActionbarNavigationbar() {
        // The flags are set on the decor view, so they apply to the whole window rather than to
        // one child view.
        val decorView = this.window.decorView
        // Layout flags let content extend under the bars; the hide flags remove the status and
        // navigation bars, and IMMERSIVE_STICKY lets a swipe show them briefly without clearing
        // the hidden state.
        val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        // Replaces the whole visibility mask, so any flag not listed here is turned off.
        decorView.systemUiVisibility = uiOptions
    }
    //---------------------------------------------------------------------------------------
    // Get display size
    //---------------------------------------------------------------------------------------
    private fun getDisplaySize(){
        // Queries the default display through the window service; the result only feeds
        // realScreenWidth and realScreenHeight.
        val disp: Display = (getSystemService(Context.WINDOW_SERVICE) as WindowManager).getDefaultDisplay()

        val realSize = Point()


        // getRealSize exists from API 17; on older devices the Point stays at 0,0 and new troop
        // views are positioned relative to the window's top-left corner instead of its centre.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            disp.getRealSize(realSize)
        }
        // Stored in fields because generateTroop and generateTroopOnlyOne need the screen centre
        // every time a view is added.
        realScreenWidth = realSize.x
        realScreenHeight = realSize.y
    }

    /**
     * Order matters here: the layout must be inflated before any findViewById, and the display
     * size must be known before the first troop view is generated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main2)
        elimActionbarNavigationbar()
        getDisplaySize()
//------------------------------------------------------------------------------------------
// Load the picture passed by uri
//------------------------------------------------------------------------------------------
        val imageUriPath:String? = intent.getStringExtra("uri")
        // The use block closes the stream after decoding; if the stream cannot be opened as null
        // or decodeStream fails, bitmap is null and setImageBitmap then leaves the ImageView
        // without an image.
        val bitmap= contentResolver?.openInputStream(Uri.parse(imageUriPath))?.use { BitmapFactory.decodeStream(it) }
        val pictureView: ImageView = findViewById(R.id.importPicture)
        // The picture sits inside MainRelativeLayout, so it zooms, pans and is exported together
        // with the troop views and drawing.
        pictureView.setImageBitmap(bitmap)

//------------------------------------------------------------------------------------------
// Make a button listener
//------------------------------------------------------------------------------------------
        val totalTroopTextView : TextView = findViewById(R.id.totalTroopText)
        // Both counters are still 0 here, so the labels start at zero; generateTroop and
        // generateTroopOnlyOne rewrite them with the same text format.
        totalTroopTextView.setText(" Total troop : $totalTroop ")
        val housingSpaceTextView : TextView = findViewById(R.id.housingSpaceText)
        housingSpaceTextView.setText(" Housing space : $housingSpace ")
        // Each of these ImageViews uses this activity as its click listener, so every tap arrives
        // in onClick, which tells them apart by comparing the clicked view to a fresh findViewById
        // lookup.
        findViewById<ImageView>(R.id.barbarian).setOnClickListener(this)
        findViewById<ImageView>(R.id.archer).setOnClickListener(this)
        findViewById<ImageView>(R.id.giant).setOnClickListener(this)
        findViewById<ImageView>(R.id.goblin).setOnClickListener(this)
        findViewById<ImageView>(R.id.wallbreaker).setOnClickListener(this)
        findViewById<ImageView>(R.id.baloon).setOnClickListener(this)
        findViewById<ImageView>(R.id.wizard).setOnClickListener(this)
        findViewById<ImageView>(R.id.healer).setOnClickListener(this)
        findViewById<ImageView>(R.id.dragon).setOnClickListener(this)
        findViewById<ImageView>(R.id.pekka).setOnClickListener(this)
        findViewById<ImageView>(R.id.babydragon).setOnClickListener(this)
        findViewById<ImageView>(R.id.miner).setOnClickListener(this)
        findViewById<ImageView>(R.id.electrodragon).setOnClickListener(this)
        findViewById<ImageView>(R.id.yeti).setOnClickListener(this)
        findViewById<ImageView>(R.id.minion).setOnClickListener(this)
        findViewById<ImageView>(R.id.hogrider).setOnClickListener(this)
        findViewById<ImageView>(R.id.valkyrie).setOnClickListener(this)
        findViewById<ImageView>(R.id.golem).setOnClickListener(this)
        findViewById<ImageView>(R.id.witch).setOnClickListener(this)
        findViewById<ImageView>(R.id.lavahound).setOnClickListener(this)
        findViewById<ImageView>(R.id.bowler).setOnClickListener(this)
        findViewById<ImageView>(R.id.icegolem).setOnClickListener(this)
        findViewById<ImageView>(R.id.sutoraikai).setOnClickListener(this)
        findViewById<ImageView>(R.id.supergoblin).setOnClickListener(this)
        findViewById<ImageView>(R.id.superbarbarian).setOnClickListener(this)
        findViewById<ImageView>(R.id.superwallbreaker).setOnClickListener(this)
        findViewById<ImageView>(R.id.supergiant).setOnClickListener(this)
        findViewById<ImageView>(R.id.infernodra).setOnClickListener(this)
        findViewById<ImageView>(R.id.supernekuro).setOnClickListener(this)
        findViewById<ImageView>(R.id.superarcher).setOnClickListener(this)
        findViewById<ImageView>(R.id.superlava).setOnClickListener(this)
        findViewById<ImageView>(R.id.superminion).setOnClickListener(this)
        findViewById<ImageView>(R.id.supervalkelly).setOnClickListener(this)
        findViewById<ImageView>(R.id.superwizard).setOnClickListener(this)
        findViewById<ImageView>(R.id.barbariankling).setOnClickListener(this)
        findViewById<ImageView>(R.id.archerqueen).setOnClickListener(this)
        findViewById<ImageView>(R.id.grandwardenground).setOnClickListener(this)
        findViewById<ImageView>(R.id.grandwardernair).setOnClickListener(this)
        findViewById<ImageView>(R.id.royalchampion).setOnClickListener(this)
        findViewById<ImageView>(R.id.lightning).setOnClickListener(this)
        findViewById<ImageView>(R.id.heal).setOnClickListener(this)
        findViewById<ImageView>(R.id.rage).setOnClickListener(this)
        findViewById<ImageView>(R.id.jump).setOnClickListener(this)
        findViewById<ImageView>(R.id.freeze).setOnClickListener(this)
        findViewById<ImageView>(R.id.cron).setOnClickListener(this)
        findViewById<ImageView>(R.id.invisible).setOnClickListener(this)
        findViewById<ImageView>(R.id.poison).setOnClickListener(this)
        findViewById<ImageView>(R.id.earthquake).setOnClickListener(this)
        findViewById<ImageView>(R.id.haste).setOnClickListener(this)
        findViewById<ImageView>(R.id.skelton).setOnClickListener(this)
        findViewById<ImageView>(R.id.bat).setOnClickListener(this)
        findViewById<ImageView>(R.id.wallwrecker).setOnClickListener(this)
        findViewById<ImageView>(R.id.battleblimp).setOnClickListener(this)
        findViewById<ImageView>(R.id.stoneslammer).setOnClickListener(this)
        findViewById<ImageView>(R.id.siegebarracks).setOnClickListener(this)
        findViewById<ImageView>(R.id.loglauncher).setOnClickListener(this)
        findViewById<ImageView>(R.id.bom).setOnClickListener(this)
        findViewById<ImageView>(R.id.bane).setOnClickListener(this)
        findViewById<ImageView>(R.id.bigBom).setOnClickListener(this)
        findViewById<ImageView>(R.id.tornade).setOnClickListener(this)
        findViewById<ImageView>(R.id.tesra).setOnClickListener(this)
        findViewById<ImageView>(R.id.sketorag).setOnClickListener(this)
        findViewById<ImageView>(R.id.sketoraa).setOnClickListener(this)
        findViewById<ImageView>(R.id.taikuuBom).setOnClickListener(this)
        findViewById<ImageView>(R.id.homing).setOnClickListener(this)
        findViewById<ImageView>(R.id.daiku).setOnClickListener(this)
        findViewById<ImageView>(R.id.deleteButton).setOnClickListener(this)
        findViewById<ImageView>(R.id.undoButton).setOnClickListener(this)
        findViewById<ImageView>(R.id.redoButton).setOnClickListener(this)
        findViewById<ImageView>(R.id.idouButton).setOnClickListener(this)
        // Marks idouButton as the active tool at start, matching isPainting being false, so
        // touches begin in pan mode.
        findViewById<ImageView>(R.id.idouButton).setBackgroundColor(Color.rgb(155, 155, 155))
        findViewById<ImageView>(R.id.penWhite).setOnClickListener(this)
        findViewById<ImageView>(R.id.penBlue).setOnClickListener(this)
        findViewById<ImageView>(R.id.penGreen).setOnClickListener(this)
        findViewById<ImageView>(R.id.penOrange).setOnClickListener(this)
        findViewById<ImageView>(R.id.henkoudaikuButton).setOnClickListener(this)
        findViewById<ImageView>(R.id.henkoumasutadaikuButton).setOnClickListener(this)
        findViewById<ImageView>(R.id.denkion).setOnClickListener(this)
        findViewById<ImageView>(R.id.denkioff).setOnClickListener(this)
        findViewById<ImageView>(R.id.exportButton).setOnClickListener(this)
        findViewById<ImageView>(R.id.endButton).setOnClickListener(this)
        findViewById<ImageView>(R.id.adButton).setOnClickListener(this)
        findViewById<ImageView>(R.id.ragebaba).setOnClickListener(this)
        findViewById<ImageView>(R.id.suniarcher).setOnClickListener(this)
        findViewById<ImageView>(R.id.bokusagiant).setOnClickListener(this)
        findViewById<ImageView>(R.id.bedagago).setOnClickListener(this)
        findViewById<ImageView>(R.id.bomber).setOnClickListener(this)
        findViewById<ImageView>(R.id.babydora).setOnClickListener(this)
        findViewById<ImageView>(R.id.idouhoudai).setOnClickListener(this)
        findViewById<ImageView>(R.id.darknekuro).setOnClickListener(this)
        findViewById<ImageView>(R.id.koukasen).setOnClickListener(this)
        findViewById<ImageView>(R.id.superpekka).setOnClickListener(this)
        findViewById<ImageView>(R.id.hoggraider).setOnClickListener(this)
        // Gives the drawing layer a translucent black tint at start; the denkion and denkioff
        // buttons switch between this tint and full transparency.
        findViewById<PaintView>(R.id.paintView).setBackgroundColor(Color.argb(100, 0, 0, 0))
        findViewById<ImageView>(R.id.bomgdaiku).setOnClickListener(this)
        findViewById<ImageView>(R.id.bomadaiku).setOnClickListener(this)
        findViewById<ImageView>(R.id.banedaiku).setOnClickListener(this)
        findViewById<ImageView>(R.id.hop).setOnClickListener(this)
        findViewById<ImageView>(R.id.bigBomgdaiku).setOnClickListener(this)
        findViewById<ImageView>(R.id.bigBomadaiku).setOnClickListener(this)
        findViewById<ImageView>(R.id.tesradaiku).setOnClickListener(this)

        //---------------------------------------------------------------------------------------
        // Widget disappear and appear
        //---------------------------------------------------------------------------------------
        if(!viewAd) {
            // viewAd is still false at this point in a new activity, so the counters, trap icons,
            // extra pens and the whole ragebaba-to-tesradaiku palette start hidden until
            // onRewarded runs.
            findViewById<TextView>(R.id.totalTroopText).visibility = View.GONE
            findViewById<TextView>(R.id.housingSpaceText).visibility = View.GONE
            findViewById<ImageView>(R.id.bom).visibility = View.GONE
            findViewById<ImageView>(R.id.bane).visibility = View.GONE
            findViewById<ImageView>(R.id.bigBom).visibility = View.GONE
            findViewById<ImageView>(R.id.tornade).visibility = View.GONE
            findViewById<ImageView>(R.id.tesra).visibility = View.GONE
            findViewById<ImageView>(R.id.sketorag).visibility = View.GONE
            findViewById<ImageView>(R.id.sketoraa).visibility = View.GONE
            findViewById<ImageView>(R.id.taikuuBom).visibility = View.GONE
            findViewById<ImageView>(R.id.homing).visibility = View.GONE
            findViewById<ImageView>(R.id.daiku).visibility = View.GONE
            findViewById<ImageView>(R.id.penBlue).visibility = View.GONE
            findViewById<ImageView>(R.id.penGreen).visibility = View.GONE
            findViewById<ImageView>(R.id.penOrange).visibility = View.GONE
            findViewById<ImageView>(R.id.ragebaba).visibility = View.GONE
            findViewById<ImageView>(R.id.suniarcher).visibility = View.GONE
            findViewById<ImageView>(R.id.bokusagiant).visibility = View.GONE
            findViewById<ImageView>(R.id.bedagago).visibility = View.GONE
            findViewById<ImageView>(R.id.bomber).visibility = View.GONE
            findViewById<ImageView>(R.id.babydora).visibility = View.GONE
            findViewById<ImageView>(R.id.idouhoudai).visibility = View.GONE
            findViewById<ImageView>(R.id.darknekuro).visibility = View.GONE
            findViewById<ImageView>(R.id.koukasen).visibility = View.GONE
            findViewById<ImageView>(R.id.superpekka).visibility = View.GONE
            findViewById<ImageView>(R.id.hoggraider).visibility = View.GONE
            findViewById<ImageView>(R.id.bomgdaiku).visibility = View.GONE
            findViewById<ImageView>(R.id.bomadaiku).visibility = View.GONE
            findViewById<ImageView>(R.id.banedaiku).visibility = View.GONE
            findViewById<ImageView>(R.id.hop).visibility = View.GONE
            findViewById<ImageView>(R.id.bigBomgdaiku).visibility = View.GONE
            findViewById<ImageView>(R.id.bigBomadaiku).visibility = View.GONE
            findViewById<ImageView>(R.id.tesradaiku).visibility = View.GONE
        }

        // The ad SDK is set up before the first load so the adButton dialog can later test
        // isLoaded; this activity receives every rewarded-video callback.
        MobileAds.initialize(this, movie_id)
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        mRewardedVideoAd.setRewardedVideoAdListener(this)
        // Loading is asynchronous: the result arrives in onRewardedVideoAdLoaded or
        // onRewardedVideoAdFailedToLoad.
        mRewardedVideoAd.loadAd(movie_id,AdRequest.Builder().build())
//-------------------------------------------------------------------------------------------------
// Image Zoom Function and paint touch Function
//-------------------------------------------------------------------------------------------------
        mScaleGestureDetector = ScaleGestureDetector(this, ScaleListener())
        // The pan detector only reports scrolls; its listener turns each scroll distance into a
        // clamped translation.
        mPanGestureDetector = GestureDetectorCompat(this, PanListener())
        //---------------------------------------------------------------------------------------
        // Fit Imageview size & scaled image size
        //---------------------------------------------------------------------------------------


        val mainLayout = findViewById<RelativeLayout>(R.id.MainRelativeLayout)
        // Views have zero width and height until the first layout pass, so the sizes that zoom and
        // pan depend on are read from a global layout listener.
        val viewTreeObserver = mainLayout.viewTreeObserver

        // A dead observer would throw when a listener is added, so the sizes are only measured
        // while it is alive.
        if (viewTreeObserver.isAlive){

            // Until this listener runs, the size and viewport fields are 0, so a pinch or pan
            // before the first layout computes limits from zero sizes.
            viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing itself first makes the measurement run once; later layout passes,
                    // such as those caused by adding troop views, do not reset the default size.
                    findViewById<RelativeLayout>(R.id.MainRelativeLayout).viewTreeObserver.removeOnGlobalLayoutListener(
                        this)
                    // Both ratios are built from the same height and width, so they are equal and
                    // the comparisons below take the else branches: for a 1080 by 2160 layout the
                    // ratio is 2.0, width becomes 2160 / 2.0 = 1080 and height 2160.
                    val viewHeightRatio =
                        (findViewById<RelativeLayout>(R.id.MainRelativeLayout).height) / (findViewById<RelativeLayout>(R.id.MainRelativeLayout).width).toFloat()
                    val imageHeightRatio =
                        (findViewById<RelativeLayout>(R.id.MainRelativeLayout).height).toFloat()/ (findViewById<RelativeLayout>(R.id.MainRelativeLayout).width).toFloat()

                    // The default width and height become the unzoomed size that ScaleListener
                    // multiplies by mScaleFactor.
                    mDefaultImageWidth = if(viewHeightRatio<imageHeightRatio){
                        findViewById<RelativeLayout>(R.id.MainRelativeLayout).width.toFloat()}
                    else{
                        (findViewById<RelativeLayout>(R.id.MainRelativeLayout).height).toFloat()/  viewHeightRatio
                    }
                    mDefaultImageHeight = if(viewHeightRatio<imageHeightRatio){
                        (findViewById<RelativeLayout>(R.id.MainRelativeLayout).width).toFloat()*  viewHeightRatio
                    }else{
                        findViewById<RelativeLayout>(R.id.MainRelativeLayout).height.toFloat()
                    }

                    // At zoom 1 the current size equals the default size, so adjustTranslation
                    // allows no panning until the user zooms in.
                    mImageWidth = mDefaultImageWidth
                    mImageHeight = mDefaultImageHeight

                    // Viewport and default size are read from the same view, so the pan range is
                    // zero at zoom 1 and grows as (mScaleFactor - 1) times these sizes.
                    mViewPortWidth = findViewById<RelativeLayout>(R.id.MainRelativeLayout).width.toFloat()
                    mViewPortHeight = findViewById<RelativeLayout>(R.id.MainRelativeLayout).height.toFloat()
                    }
                }
            )
        }
    }
    /**
     * Reapplies the full-screen flags each time the activity returns to the foreground, for
     * example after the document picker or an ad has been on screen.
     */
    override fun onResume() {
        super.onResume()
        elimActionbarNavigationbar()
    }
    //---------------------------------------------------------------------------------------
    // touch Function
    //---------------------------------------------------------------------------------------
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The scale detector receives every touch, so pinch-zoom works in both pan and drawing
        // modes.
        mScaleGestureDetector.onTouchEvent(event)
        // Only touches not consumed by a child view reach this method; troop views consume their
        // own touches through DragViewListener, so dragging a troop does not also pan the layout.
        if(!isPainting) {
            mPanGestureDetector.onTouchEvent(event)
        }else{
            // The PaintView gets the raw event plus the layout's window offset from diffXY, which
            // adjustTranslation refreshes after every pan and zoom.
            findViewById<PaintView>(R.id.paintView).onTouchEventDrawing(event!!,diffXY[0],diffXY[1])
        }
        // Returning true claims the whole gesture, so later move and up events of the same touch
        // keep arriving here.
        return true
    }
    //---------------------------------------------------------------------------------------
    // Button Function
    //---------------------------------------------------------------------------------------
    override fun onClick(v : View) {

        // The chain below compares the clicked view with a fresh lookup of each id in turn; the
        // first match wins, and any view without a match falls through to the last branch, which
        // only looks up seekBar2.
        if(v == findViewById<ImageView>(R.id.deleteButton)){
            // Only the PaintView is cleared on Yes; troop views already added to
            // MainRelativeLayout and the two counters are left as they are.
            val dialog = AlertDialog.Builder(this)
            dialog.setMessage(
                "Delete drawing?"
            )
            dialog.setPositiveButton(
                "Yes",
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        findViewById<PaintView>(R.id.paintView).reset()
                    }
                }
            )
            dialog.setNegativeButton(
                "No",
                NoButtonListener
            )
            val alertDialog = dialog.create()
            // The dialog window is made non-focusable so focus stays with the activity window,
            // which keeps the full-screen state set by elimActionbarNavigationbar while the dialog
            // is up. The same is done for the other two confirmation dialogs.
            alertDialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            alertDialog.show()

        }
        else if(v == findViewById<ImageView>(R.id.idouButton)){
            // Both branches clear every tool flag and highlight first; only the else branch then
            // marks idouButton gray, and isPainting ends up false either way, so the next touches
            // pan.
            if(isIdou){
                backgroundColorOff()

            }else{

                backgroundColorOff()
                findViewById<ImageView>(R.id.idouButton).setBackgroundColor(Color.rgb(155, 155, 155))

            }
        }
        else if(v == findViewById<ImageView>(R.id.penWhite)){

            // A second tap on the active white pen turns drawing off and falls back to the gray
            // idouButton highlight; otherwise every other tool is cleared before white is
            // selected, so only one pen is ever marked.
            if(isWhitePainting){

                backgroundColorOff()
                findViewById<ImageView>(R.id.idouButton).setBackgroundColor(Color.rgb(155, 155, 155))
            }else{

                backgroundColorOff()
                isWhitePainting = true
                // The colour is given to the PaintView both through currentColor and through
                // changePaint; isPainting is set before any further touch, so the next drag draws
                // instead of pans.
                findViewById<PaintView>(R.id.paintView).currentColor = Color.WHITE
                isPainting = true
                findViewById<ImageView>(R.id.penWhite).setBackgroundColor(Color.rgb(155, 155, 155))
                findViewById<PaintView>(R.id.paintView).changePaint(Color.WHITE)
            }
        }
        else if(v == findViewById<ImageView>(R.id.penBlue)){
            // Same toggle as the white pen, with Color.CYAN as the drawing colour.
            if(isBluePainting){

                backgroundColorOff()
                findViewById<ImageView>(R.id.idouButton).setBackgroundColor(Color.rgb(155, 155, 155))
            }else{

                backgroundColorOff()
                isBluePainting = true
                findViewById<PaintView>(R.id.paintView).currentColor = Color.CYAN
                isPainting = true
                findViewById<ImageView>(R.id.penBlue).setBackgroundColor(Color.rgb(155, 155, 155))
                findViewById<PaintView>(R.id.paintView).changePaint(Color.CYAN)
            }
        }
        else if(v == findViewById<ImageView>(R.id.penOrange)){
            // Same toggle as the white pen, with rgb(255, 123, 0) passed to both currentColor and
            // changePaint.
            if(isOrangePainting){

                backgroundColorOff()
                findViewById<ImageView>(R.id.idouButton).setBackgroundColor(Color.rgb(155, 155, 155))
            }else{

                backgroundColorOff()
                isOrangePainting = true
                findViewById<PaintView>(R.id.paintView).currentColor = Color.rgb(255, 123, 0)
                isPainting = true
                findViewById<ImageView>(R.id.penOrange).setBackgroundColor(Color.rgb(155, 155, 155))
                findViewById<PaintView>(R.id.paintView).changePaint(Color.rgb(255, 123, 0))
            }
        }
        else if(v == findViewById<ImageView>(R.id.penGreen)){
            // Same toggle as the white pen, with rgb(80, 255, 65) passed to both currentColor and
            // changePaint.
            if(isGreenPainting){

                backgroundColorOff()
                findViewById<ImageView>(R.id.idouButton).setBackgroundColor(Color.rgb(155, 155, 155))
            }else{

                backgroundColorOff()
                isGreenPainting = true
                findViewById<PaintView>(R.id.paintView).currentColor = Color.rgb(80, 255, 65)
                isPainting = true
                findViewById<ImageView>(R.id.penGreen).setBackgroundColor(Color.rgb(155, 155, 155))
                findViewById<PaintView>(R.id.paintView).changePaint(Color.rgb(80, 255, 65))
            }
        }
        else if(v == findViewById<ImageView>(R.id.undoButton)){
            // Undo and redo only affect the PaintView's strokes; troop views and counters are
            // untouched.
            findViewById<PaintView>(R.id.paintView).undo()

        }
        else if(v == findViewById<ImageView>(R.id.redoButton)){
            findViewById<PaintView>(R.id.paintView).redo()
        }

        else if(v == findViewById<ImageView>(R.id.exportButton)) {

            // Opens the system document picker with a suggested name from getFileName; the image
            // is only written later, in onActivityResult, once the user has chosen a location.
            intent = Intent(Intent.ACTION_CREATE_DOCUMENT).setType("image/*")
                .putExtra(
                    Intent.EXTRA_TITLE, getFileName()
                )
            // The request code ties the picker result back to the branch in onActivityResult that
            // writes the file.
            startActivityForResult(intent, REQUEST_SAVE_IMAGE)

        }

        else if(v == findViewById<ImageView>(R.id.endButton)){
            // Closing goes through a confirmation because finish() drops the drawing and all
            // placed troop views without saving.
            val dialog = AlertDialog.Builder(this)
            dialog.setMessage(
                "Close this page?"
            )
            dialog.setPositiveButton(
                "Yes",
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        finish()

                    }
                }
            )
            dialog.setNegativeButton(
                "No",
                NoButtonListener
            )
            val alertDialog = dialog.create()
            alertDialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            alertDialog.show()


        }
        else if(v == findViewById<ImageView>(R.id.adButton)){

            // The message is built from fixed strings joined with a reference mark and a
            // newline-separated list of the features the ad unlocks.
            val dialog = AlertDialog.Builder(this)
            dialog.setMessage(
                "Use the following functions?" + "\u203B" + "See ad" + "\n\n Housing Space\n Total Troop\n Color Pen\n Trap"
            )
            dialog.setPositiveButton(
                "Yes",
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        // If no ad has finished loading yet, Yes does nothing and the widgets stay
                        // hidden; a loaded ad is shown, and unlocking happens later in onRewarded.
                        if (mRewardedVideoAd.isLoaded) {
                            mRewardedVideoAd.show()
                        }
                    }
                }
            )
            dialog.setNegativeButton(
                "No",
                NoButtonListener
            )
            val alertDialog = dialog.create()
            alertDialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            alertDialog.show()

        }
        else if(v == findViewById<ImageView>(R.id.henkoudaikuButton)){
            // Swaps which switch button is visible; this must happen before showYoruTroop, because
            // that method only acts while henkoumasutadaikuButton is visible.
            findViewById<ImageView>(R.id.henkoudaikuButton).visibility = View.GONE
            findViewById<ImageView>(R.id.henkoumasutadaikuButton).visibility = View.VISIBLE
            // The two labels end up hidden, since the later GONE assignments override the VISIBLE
            // ones.
            findViewById<TextView>(R.id.totalTroopText).visibility = View.VISIBLE
            findViewById<TextView>(R.id.housingSpaceText).visibility = View.VISIBLE
            findViewById<TextView>(R.id.totalTroopText).visibility = View.GONE
            findViewById<TextView>(R.id.housingSpaceText).visibility = View.GONE

            //夜
            findViewById<ImageView>(R.id.ragebaba).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.suniarcher).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.bokusagiant).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.bedagago).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.bomber).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.babydora).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.idouhoudai).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.darknekuro).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.koukasen).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.superpekka).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.hoggraider).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.daiku).visibility = View.VISIBLE

            // Reveals the ad-gated part of this palette only if viewAd is true; the base icons
            // above are shown regardless.
            showYoruTroop()

            //昼
            findViewById<ImageView>(R.id.barbarian).visibility = View.GONE
            findViewById<ImageView>(R.id.archer).visibility = View.GONE
            findViewById<ImageView>(R.id.giant).visibility = View.GONE
            findViewById<ImageView>(R.id.goblin).visibility = View.GONE
            findViewById<ImageView>(R.id.wallbreaker).visibility = View.GONE
            findViewById<ImageView>(R.id.baloon).visibility = View.GONE
            findViewById<ImageView>(R.id.wizard).visibility = View.GONE
            findViewById<ImageView>(R.id.healer).visibility = View.GONE
            findViewById<ImageView>(R.id.dragon).visibility = View.GONE
            findViewById<ImageView>(R.id.pekka).visibility = View.GONE
            findViewById<ImageView>(R.id.babydragon).visibility = View.GONE
            findViewById<ImageView>(R.id.miner).visibility = View.GONE
            findViewById<ImageView>(R.id.electrodragon).visibility = View.GONE
            findViewById<ImageView>(R.id.yeti).visibility = View.GONE
            findViewById<ImageView>(R.id.minion).visibility = View.GONE
            findViewById<ImageView>(R.id.hogrider).visibility = View.GONE
            findViewById<ImageView>(R.id.valkyrie).visibility = View.GONE
            findViewById<ImageView>(R.id.golem).visibility = View.GONE
            findViewById<ImageView>(R.id.witch).visibility = View.GONE
            findViewById<ImageView>(R.id.lavahound).visibility = View.GONE
            findViewById<ImageView>(R.id.bowler).visibility = View.GONE
            findViewById<ImageView>(R.id.icegolem).visibility = View.GONE
            findViewById<ImageView>(R.id.sutoraikai).visibility = View.GONE
            findViewById<ImageView>(R.id.supergoblin).visibility = View.GONE
            findViewById<ImageView>(R.id.superbarbarian).visibility = View.GONE
            findViewById<ImageView>(R.id.superwallbreaker).visibility = View.GONE
            findViewById<ImageView>(R.id.supergiant).visibility = View.GONE
            findViewById<ImageView>(R.id.infernodra).visibility = View.GONE
            findViewById<ImageView>(R.id.supernekuro).visibility = View.GONE
            findViewById<ImageView>(R.id.superarcher).visibility = View.GONE
            findViewById<ImageView>(R.id.superwizard).visibility = View.GONE
            findViewById<ImageView>(R.id.supervalkelly).visibility = View.GONE
            findViewById<ImageView>(R.id.superminion).visibility = View.GONE
            findViewById<ImageView>(R.id.superlava).visibility = View.GONE
            findViewById<ImageView>(R.id.barbariankling).visibility = View.GONE
            findViewById<ImageView>(R.id.archerqueen).visibility = View.GONE
            findViewById<ImageView>(R.id.grandwardenground).visibility = View.GONE
            findViewById<ImageView>(R.id.grandwardernair).visibility = View.GONE
            findViewById<ImageView>(R.id.royalchampion).visibility = View.GONE
            findViewById<ImageView>(R.id.lightning).visibility = View.GONE
            findViewById<ImageView>(R.id.heal).visibility = View.GONE
            findViewById<ImageView>(R.id.rage).visibility = View.GONE
            findViewById<ImageView>(R.id.jump).visibility = View.GONE
            findViewById<ImageView>(R.id.freeze).visibility = View.GONE
            findViewById<ImageView>(R.id.cron).visibility = View.GONE
            findViewById<ImageView>(R.id.invisible).visibility = View.GONE
            findViewById<ImageView>(R.id.poison).visibility = View.GONE
            findViewById<ImageView>(R.id.earthquake).visibility = View.GONE
            findViewById<ImageView>(R.id.haste).visibility = View.GONE
            findViewById<ImageView>(R.id.skelton).visibility = View.GONE
            findViewById<ImageView>(R.id.bat).visibility = View.GONE
            findViewById<ImageView>(R.id.wallwrecker).visibility = View.GONE
            findViewById<ImageView>(R.id.battleblimp).visibility = View.GONE
            findViewById<ImageView>(R.id.stoneslammer).visibility = View.GONE
            findViewById<ImageView>(R.id.siegebarracks).visibility = View.GONE
            findViewById<ImageView>(R.id.loglauncher).visibility = View.GONE
            findViewById<ImageView>(R.id.bom).visibility = View.GONE
            findViewById<ImageView>(R.id.bane).visibility = View.GONE
            findViewById<ImageView>(R.id.bigBom).visibility = View.GONE
            findViewById<ImageView>(R.id.tornade).visibility = View.GONE
            findViewById<ImageView>(R.id.tesra).visibility = View.GONE
            findViewById<ImageView>(R.id.sketorag).visibility = View.GONE
            findViewById<ImageView>(R.id.sketoraa).visibility = View.GONE
            findViewById<ImageView>(R.id.taikuuBom).visibility = View.GONE
            findViewById<ImageView>(R.id.homing).visibility = View.GONE
        }
        else if(v == findViewById<ImageView>(R.id.henkoumasutadaikuButton)){
            // Reverse of the branch above: the ragebaba palette and its traps are hidden and the
            // barbarian-to-loglauncher palette is shown. The traps and labels of this palette stay
            // hidden unless showHiruTroop finds viewAd true.
            findViewById<ImageView>(R.id.henkoumasutadaikuButton).visibility = View.GONE
            findViewById<ImageView>(R.id.henkoudaikuButton).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ragebaba).visibility = View.GONE
            findViewById<ImageView>(R.id.suniarcher).visibility = View.GONE
            findViewById<ImageView>(R.id.bokusagiant).visibility = View.GONE
            findViewById<ImageView>(R.id.bedagago).visibility = View.GONE
            findViewById<ImageView>(R.id.bomber).visibility = View.GONE
            findViewById<ImageView>(R.id.babydora).visibility = View.GONE
            findViewById<ImageView>(R.id.idouhoudai).visibility = View.GONE
            findViewById<ImageView>(R.id.darknekuro).visibility = View.GONE
            findViewById<ImageView>(R.id.koukasen).visibility = View.GONE
            findViewById<ImageView>(R.id.superpekka).visibility = View.GONE
            findViewById<ImageView>(R.id.hoggraider).visibility = View.GONE
            findViewById<ImageView>(R.id.daiku).visibility = View.GONE
            findViewById<ImageView>(R.id.bomgdaiku).visibility = View.GONE
            findViewById<ImageView>(R.id.bomadaiku).visibility = View.GONE
            findViewById<ImageView>(R.id.banedaiku).visibility = View.GONE
            findViewById<ImageView>(R.id.hop).visibility = View.GONE
            findViewById<ImageView>(R.id.bigBomgdaiku).visibility = View.GONE
            findViewById<ImageView>(R.id.bigBomadaiku).visibility = View.GONE
            findViewById<ImageView>(R.id.tesradaiku).visibility = View.GONE


            findViewById<ImageView>(R.id.barbarian).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.archer).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.giant).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.goblin).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.wallbreaker).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.baloon).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.wizard).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.healer).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.dragon).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.pekka).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.babydragon).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.miner).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.electrodragon).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.yeti).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.minion).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.hogrider).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.valkyrie).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.golem).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.witch).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.lavahound).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.bowler).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.icegolem).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.sutoraikai).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.supergoblin).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.superbarbarian).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.superwallbreaker).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.supergiant).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.infernodra).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.supernekuro).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.superarcher).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.superlava).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.superminion).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.supervalkelly).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.superwizard).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.barbariankling).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.archerqueen).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.grandwardenground).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.grandwardernair).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.royalchampion).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.lightning).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.heal).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.rage).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.jump).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.freeze).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.cron).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.invisible).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.poison).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.earthquake).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.haste).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.skelton).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.bat).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.wallwrecker).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.battleblimp).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.stoneslammer).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.siegebarracks).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.loglauncher).visibility = View.VISIBLE

            // Runs after henkoudaikuButton has been made visible above, which is the condition
            // showHiruTroop checks before showing the counters, traps and extra pens.
            showHiruTroop()

        }
        else if(v == findViewById<ImageView>(R.id.denkion)){
            // Each of the pair hides itself and shows the other, so exactly one of denkion and
            // denkioff is visible after either is pressed.
            findViewById<ImageView>(R.id.denkion).visibility = View.GONE
            findViewById<ImageView>(R.id.denkioff).visibility = View.VISIBLE
            findViewById<PaintView>(R.id.paintView).setBackgroundColor(Color.argb(100, 0, 0, 0))
        }
        else if(v == findViewById<ImageView>(R.id.denkioff)){
            findViewById<ImageView>(R.id.denkioff).visibility = View.GONE
            findViewById<ImageView>(R.id.denkion).visibility = View.VISIBLE
            // A transparent background removes the tint so the picture beneath shows at full
            // brightness.
            findViewById<PaintView>(R.id.paintView).setBackgroundColor(Color.TRANSPARENT)
        }
        else if(v == findViewById<ImageView>(R.id.barbarian)){
            // generateTroop adds both numbers to the counters: a barbarian adds 1 to totalTroop
            // and 1 to housingSpace, while a giant below adds 5 to each.
            generateTroop(R.drawable.m_troop_barbarian,1,1,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.archer)){
            generateTroop(R.drawable.m_troop_archer,1,1,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.giant)){
            generateTroop(R.drawable.m_troop_giant,5,5,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.goblin)){
            generateTroop(R.drawable.m_troop_goblin,1,1,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.wallbreaker)){
            generateTroop(R.drawable.m_troop_wallbreaker,2,2,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.baloon)){
            generateTroop(R.drawable.m_troop_baloon,5,5,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.wizard)){
            generateTroop(R.drawable.m_troop_wizard,4,4,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.healer)){
            generateTroop(R.drawable.m_troop_healer,14,14,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.dragon)){
            generateTroop(R.drawable.m_troop_dragon,20,20,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.pekka)){
            generateTroop(R.drawable.m_troop_pekka,25,25,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.babydragon)){
            generateTroop(R.drawable.m_troop_babydragon,10,10,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.miner)){
            generateTroop(R.drawable.m_troop_miner,6,6,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.electrodragon)){
            generateTroop(R.drawable.m_troop_electrodragon,30,30,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.yeti)){
            generateTroop(R.drawable.m_troop_yeti,18,18,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.minion)){
            generateTroop(R.drawable.m_troop_minion,2,2,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.hogrider)){
            generateTroop(R.drawable.m_troop_hogrider,5,5,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.valkyrie)){
            generateTroop(R.drawable.m_troop_valkyrie,8,8,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.golem)){
            generateTroop(R.drawable.m_troop_golem,30,30,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.witch)){
            generateTroop(R.drawable.m_troop_witch,12,12,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.lavahound)){
            generateTroop(R.drawable.m_troop_lavahound,30,30,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.bowler)){
            generateTroop(R.drawable.m_troop_bowler,6,6,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.icegolem)){
            generateTroop(R.drawable.m_troop_icegolem,15,15,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.sutoraikai)){
            generateTroop(R.drawable.insutoraika,6,6,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.supergoblin)){
            // These calls pass a type string of superTroop; the numbers are added to the counters
            // exactly as for the plain troops.
            generateTroop(R.drawable.m_supergoblin,3,3,"superTroop")
        }
        else if(v == findViewById<ImageView>(R.id.superbarbarian)){
            generateTroop(R.drawable.m_superbarbarian,5,5,"superTroop")
        }
        else if(v == findViewById<ImageView>(R.id.superwallbreaker)){
            generateTroop(R.drawable.m_superwallbreaker,8,8,"superTroop")
        }
        else if(v == findViewById<ImageView>(R.id.supergiant)){
            generateTroop(R.drawable.m_supergiant,10,10,"superTroop")
        }
        else if(v == findViewById<ImageView>(R.id.infernodra)){
            generateTroop(R.drawable.infernodra,15,15,"superTroop")
        }
        else if(v == findViewById<ImageView>(R.id.supernekuro)){
            generateTroop(R.drawable.supernekuro,40,40,"superTroop")
        }
        else if(v == findViewById<ImageView>(R.id.superarcher)){
            generateTroop(R.drawable.m_superarcher,12,12,"superTroop")
        }
        else if(v == findViewById<ImageView>(R.id.superlava)){
            generateTroop(R.drawable.m_superlava,40,40,"superTroop")
        }
        else if(v == findViewById<ImageView>(R.id.supervalkelly)){
            generateTroop(R.drawable.m_supervalkelly,20,20,"superTroop")
        }
        else if(v == findViewById<ImageView>(R.id.superwizard)){
            generateTroop(R.drawable.m_superwizard,10,10,"superTroop")
        }
        else if(v == findViewById<ImageView>(R.id.superminion)){
            generateTroop(R.drawable.m_superminion,12,12,"superTroop")
        }
        else if(v == findViewById<ImageView>(R.id.barbariankling)){
            // Heroes go through generateTroopOnlyOne, so 25 is added to housingSpace only,
            // totalTroop is unchanged, and the count label on the new view is hidden.
            generateTroopOnlyOne(R.drawable.m_hero_barbarianking,25,"hero")
        }
        else if(v == findViewById<ImageView>(R.id.archerqueen)){
            generateTroopOnlyOne(R.drawable.m_hero_archerqueen,25,"hero")
        }
        else if(v == findViewById<ImageView>(R.id.grandwardenground)){
            generateTroopOnlyOne(R.drawable.m_hero_grandwarden,25,"hero")
        }
        else if(v == findViewById<ImageView>(R.id.grandwardernair)){
            generateTroopOnlyOne(R.drawable.m_hero_grandwarden_air,25,"hero")
        }
        else if(v == findViewById<ImageView>(R.id.royalchampion)){
            generateTroopOnlyOne(R.drawable.m_hero_royalchampion,25,"hero")
        }
        else if(v == findViewById<ImageView>(R.id.lightning)){
            // Spells pass 0 as capacity, so totalTroop stays the same while housingSpace grows:
            // lightning adds 10, freeze adds 5 and the spell called cron adds 15.
            generateTroop(R.drawable.m_spell_lightning,0,10,"spell")
        }
        else if(v == findViewById<ImageView>(R.id.heal)){
            generateTroop(R.drawable.m_spell_heal,0,10,"spell")
        }
        else if(v == findViewById<ImageView>(R.id.rage)){
            generateTroop(R.drawable.m_spell_rage,0,10,"spell")
        }
        else if(v == findViewById<ImageView>(R.id.jump)){
            generateTroop(R.drawable.m_spell_jump,0,10,"spell")
        }
        else if(v == findViewById<ImageView>(R.id.freeze)){
            generateTroop(R.drawable.m_spell_freeze,0,5,"spell")
        }
        else if(v == findViewById<ImageView>(R.id.cron)){
            generateTroop(R.drawable.m_spell_cron,0,15,"spell")
        }
        else if(v == findViewById<ImageView>(R.id.invisible)){
            generateTroop(R.drawable.m_spell_invisible,0,5,"spell")
        }
        else if(v == findViewById<ImageView>(R.id.poison)){
            generateTroop(R.drawable.m_spell_poison,0,5,"spell")
        }
        else if(v == findViewById<ImageView>(R.id.earthquake)){
            generateTroop(R.drawable.m_spell_quake,0,5,"spell")
        }
        else if(v == findViewById<ImageView>(R.id.haste)){
            generateTroop(R.drawable.m_spell_haste,0,5,"spell")
        }
        else if(v == findViewById<ImageView>(R.id.skelton)){
            generateTroop(R.drawable.m_spell_skelton,0,5,"spell")
        }
        else if(v == findViewById<ImageView>(R.id.bat)){
            generateTroop(R.drawable.m_spell_bat,0,5,"spell")
        }
        else if(v == findViewById<ImageView>(R.id.wallwrecker)){
            // Workshop items and traps add 0 to both counters; they only place a view without a
            // count label.
            generateTroopOnlyOne(R.drawable.m_workshop_wallwrecker,0,"workshop")
        }
        else if(v == findViewById<ImageView>(R.id.battleblimp)){
            generateTroopOnlyOne(R.drawable.m_workshop_battleblimp,0,"workshop")
        }
        else if(v == findViewById<ImageView>(R.id.stoneslammer)){
            generateTroopOnlyOne(R.drawable.m_workshop_stoneslammer,0,"workshop")
        }
        else if(v == findViewById<ImageView>(R.id.siegebarracks)){
            generateTroopOnlyOne(R.drawable.m_workshop_siegebarracks,0,"workshop")
        }
        else if(v == findViewById<ImageView>(R.id.loglauncher)){
            generateTroopOnlyOne(R.drawable.m_workshop_loglauncher,0,"workshop")
        }
        else if(v == findViewById<ImageView>(R.id.bom)){
            generateTroopOnlyOne(R.drawable.m_bakudan,0,"trap")
        }
        else if(v == findViewById<ImageView>(R.id.bane)){
            generateTroopOnlyOne(R.drawable.m_banetora,0,"trap")
        }
        else if(v == findViewById<ImageView>(R.id.bigBom)){
            generateTroopOnlyOne(R.drawable.m_kyobaku,0,"trap")
        }
        else if(v == findViewById<ImageView>(R.id.tornade)){
            generateTroopOnlyOne(R.drawable.m_tornade,0,"trap")
        }
        else if(v == findViewById<ImageView>(R.id.tesra)){
            generateTroopOnlyOne(R.drawable.m_tesra,0,"trap")
        }
        else if(v == findViewById<ImageView>(R.id.sketorag)){
            generateTroopOnlyOne(R.drawable.m_sketoraground,0,"trap")
        }
        else if(v == findViewById<ImageView>(R.id.sketoraa)){
            generateTroopOnlyOne(R.drawable.m_sketoraair,0,"trap")
        }
        else if(v == findViewById<ImageView>(R.id.taikuuBom)){
            generateTroopOnlyOne(R.drawable.m_taikubaku,0,"trap")
        }
        else if(v == findViewById<ImageView>(R.id.homing)){
            generateTroopOnlyOne(R.drawable.m_homing,0,"trap")
        }
        else if(v == findViewById<ImageView>(R.id.ragebaba)){
            // Icons of the ragebaba palette pass 0 for both numbers, so placing them never changes
            // either counter.
            generateTroop(R.drawable.m_ragebaba,0,0,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.suniarcher)){
            generateTroop(R.drawable.m_sunikarch,0,0,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.bokusagiant)){
            generateTroop(R.drawable.m_daiku_giant,0,0,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.bedagago)){
            generateTroop(R.drawable.m_daiku_gago,0,0,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.bomber)){
            generateTroop(R.drawable.m_daiku_bomber,0,0,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.babydora)){
            generateTroop(R.drawable.m_daiku_babydragon,0,0,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.idouhoudai)){
            generateTroop(R.drawable.m_daiku_idouhoudai,0,0,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.darknekuro)){
            generateTroop(R.drawable.m_daiku_darknekuro,0,0,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.koukasen)){
            generateTroop(R.drawable.m_daiku_koukasen,0,0,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.superpekka)){
            generateTroop(R.drawable.m_daiku_superpekka,0,0,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.hoggraider)){
            generateTroop(R.drawable.m_daiku_hog,0,0,"troop")
        }
        else if(v == findViewById<ImageView>(R.id.daiku)){
            // The daiku hero also adds 0, unlike the other heroes that add 25.
            generateTroopOnlyOne(R.drawable.m_hero_daiku,0,"hero")
        }
        else if(v == findViewById<ImageView>(R.id.bomgdaiku)){
            generateTroopOnlyOne(R.drawable.bomgdaiku,0,"trap")
        }
        else if(v == findViewById<ImageView>(R.id.bomadaiku)){
            generateTroopOnlyOne(R.drawable.bomadaiku,0,"trap")
        }
        else if(v == findViewById<ImageView>(R.id.bigBomgdaiku)){
            generateTroopOnlyOne(R.drawable.bigbomgdaiku,0,"trap")
        }
        else if(v == findViewById<ImageView>(R.id.bigBomadaiku)){
            generateTroopOnlyOne(R.drawable.bigbomadaiku,0,"trap")
        }
        else if(v == findViewById<ImageView>(R.id.banedaiku)){
            // banedaiku reuses the same drawable as the bane trap; tesradaiku uses tesra rather
            // than m_tesra, so the 1.3 scale in generateTroopOnlyOne is not applied to it.
            generateTroopOnlyOne(R.drawable.m_banetora,0,"trap")
        }
        else if(v == findViewById<ImageView>(R.id.tesradaiku)){
            generateTroopOnlyOne(R.drawable.tesra,0,"trap")
        }
        else if(v == findViewById<ImageView>(R.id.hop)){
            generateTroopOnlyOne(R.drawable.hopdaiku,0,"trap")
        }

        else{
            findViewById<SeekBar>(R.id.seekBar2)

        }

    }


    //---------------------------------------------------------------------------------------
    // Paint background color off Function
    //---------------------------------------------------------------------------------------
    private fun backgroundColorOff(){
        // Resets every tool flag and highlight and leaves the activity in pan mode; each tool
        // branch of onClick calls it first so that only one tool is ever marked.
        isWhitePainting = false
        isBluePainting = false
        isGreenPainting = false
        isOrangePainting = false
        isIdou = false
        findViewById<ImageView>(R.id.penWhite).setBackground(null)
        findViewById<ImageView>(R.id.penBlue).setBackground(null)
        findViewById<ImageView>(R.id.penOrange).setBackground(null)
        findViewById<ImageView>(R.id.penGreen).setBackground(null)
        findViewById<ImageView>(R.id.idouButton).setBackground(null)
        // Turning isPainting off here means the next touches reach the pan detector instead of the
        // PaintView.
        isPainting = false
    }
    //---------------------------------------------------------------------------------------
    // Troop maker Function
    //---------------------------------------------------------------------------------------
    private fun generateTroop(imagePath: Int, capacity: Int, hosingSpace: Int ,objectType:String) {
        // WRAP_CONTENT params are created here because the view inflated below has no parent, so
        // the root layout params from its XML are not applied.
        val relativeLayoutParam = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )


        // get your widget from your layout.
        val relativeLayout = layoutInflater.inflate(R.layout.add_troop_layout, null)


        // The drawable resource id is also handed to Troop, so the edit dialog can tell which icon
        // the view shows.
        val imageView = relativeLayout.findViewById<ImageView>(R.id.createImageView)
        imageView.setImageResource(imagePath)
        // Reads the layout's current on-screen position, which includes its zoom and translation,
        // so the new view can be placed under the screen centre.
        findViewById<RelativeLayout>(R.id.MainRelativeLayout).getLocationInWindow(troopDiffXY)
        // Converts the screen centre into unscaled layout units: with a 1080-pixel screen, zoom 2
        // and the layout's left edge at -540, the margin is -((-540 - 540) / 2) = 540. The view's
        // top-left corner lands on the layout point under the centre.
        relativeLayoutParam.leftMargin = (-((troopDiffXY[0] - realScreenWidth / 2)/mScaleFactor)).toInt()
        relativeLayoutParam.topMargin = (-((troopDiffXY[1] - realScreenHeight / 2)/mScaleFactor)).toInt()

        relativeLayout.setLayoutParams(
            relativeLayoutParam
        )
        // Adding to MainRelativeLayout makes the view zoom, pan and export together with the
        // picture.
        findViewById<RelativeLayout>(R.id.MainRelativeLayout).addView(relativeLayout)
        // The Troop object is only kept by the drag listener, which passes it to the edit dialog
        // on a short tap.
        val troop =Troop(capacity,1,hosingSpace,relativeLayout,imagePath,objectType)
        // Both counters are updated and redrawn on every call, even when the added amounts are 0.
        totalTroop += capacity
        val totalTroopTextView : TextView = findViewById(R.id.totalTroopText)
        totalTroopTextView.setText(" Total troop : $totalTroop ")
        housingSpace += hosingSpace
        val housingSpaceTextView : TextView = findViewById(R.id.housingSpaceText)
        housingSpaceTextView.setText(" Housing space : $housingSpace ")

        // The listener consumes all touches on the view, so dragging it moves only the view and
        // never pans or draws.
        relativeLayout.setOnTouchListener(DragViewListener(relativeLayout,troop))
    }
    //---------------------------------------------------------------------------------------
    // Trap Function
    //---------------------------------------------------------------------------------------

    private fun generateTroopOnlyOne(imagePath: Int, hosingSpace: Int ,objectType:String) {


        // get your widget from your layout.
        val relativeLayout = layoutInflater.inflate(R.layout.add_troop_layout, null)


        // INVISIBLE rather than GONE keeps the label's space in the inflated layout, so these
        // single views size the same as counted ones.
        val numTextView = relativeLayout.findViewById<TextView>(R.id.createTextView)
        numTextView.visibility = View.INVISIBLE
        // A capacity of 0 is given to Troop and totalTroop is not touched, so only housingSpace
        // changes for these items.
        val troop =Troop(0,1,hosingSpace,relativeLayout,imagePath,objectType)

        // Counts housing space before the view is built; heroes add 25 here, traps and workshop
        // items add 0.
        housingSpace += hosingSpace
        val housingSpaceTextView : TextView = findViewById(R.id.housingSpaceText)
        housingSpaceTextView.setText(" Housing space : $housingSpace ")
        val imageView = relativeLayout.findViewById<ImageView>(R.id.createImageView)
        imageView.setImageResource(imagePath)
        findViewById<RelativeLayout>(R.id.MainRelativeLayout).getLocationInWindow(troopDiffXY)
        val relativeLayoutParam = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // Only the m_tesra drawable is drawn 1.3 times larger; the scale is applied to the view
        // itself, around its centre, and does not change its layout size or margins.
        if(imagePath == R.drawable.m_tesra) {
            relativeLayout.scaleX = 1.3f
            relativeLayout.scaleY = 1.3f
        }
        // Same screen-centre placement as in generateTroop, dividing by mScaleFactor to convert
        // screen pixels into unscaled layout units.
        relativeLayoutParam.leftMargin = (-((troopDiffXY[0] - realScreenWidth / 2)/mScaleFactor)).toInt()
        relativeLayoutParam.topMargin = (-((troopDiffXY[1] - realScreenHeight / 2)/mScaleFactor)).toInt()

        relativeLayout.setLayoutParams(
            relativeLayoutParam
        )
        findViewById<RelativeLayout>(R.id.MainRelativeLayout).addView(relativeLayout)
        // Drag and tap handling is the same as for counted troops, including the short-tap edit
        // dialog.
        relativeLayout.setOnTouchListener(DragViewListener(relativeLayout,troop))
    }
    //---------------------------------------------------------------------------------------
    // Image Zoom
    //---------------------------------------------------------------------------------------
    private fun adjustTranslation(x: Float, y: Float) {
        // The layout is scaled about its centre, so the part that can stick out past the viewport
        // is the same on both sides: half of the size difference.
        val deltaImageWidth: Float = (mImageWidth - mViewPortWidth)
        val deltaImageHeight: Float = (mImageHeight - mViewPortHeight)
        // Example: viewport width 1080 at zoom 2 gives an image width of 2160, a difference of
        // 1080 and a range of -540 to 540. At zoom 1 the range is 0 and panning is locked.
        val minTranslationX: Float = -(Math.abs(deltaImageWidth / 2))
        val maxTranslationX: Float = Math.abs(deltaImageWidth / 2)

        val minTranslationY: Float = -(Math.abs(deltaImageHeight / 2))
        val maxTranslationY: Float = Math.abs(deltaImageHeight / 2)

        // A negative request is only clamped at the minimum and a positive one only at the
        // maximum; a request of -700 in the example above becomes -540.
        mTranslationX =
            if (x < 0)
                x.coerceAtLeast(minTranslationX) else x.coerceAtMost(
                maxTranslationX
            )
        mTranslationY =
            if (y < 0)
                y.coerceAtLeast(minTranslationY) else y.coerceAtMost(
                maxTranslationY
            )
        // The clamped values are applied as view translation, which moves the layout on screen
        // without changing its layout position or margins.
        findViewById<RelativeLayout>(R.id.MainRelativeLayout).translationX = mTranslationX
        findViewById<RelativeLayout>(R.id.MainRelativeLayout).translationY = mTranslationY
        // Refreshing diffXY after each move keeps the offset passed to the PaintView in step with
        // where the layout is drawn.
        findViewById<RelativeLayout>(R.id.MainRelativeLayout).getLocationInWindow(diffXY)
    }
    /**
     * Pinch handler: multiplies the zoom, clamps it, applies it to both the layout and the
     * PaintView, then re-clamps the translation for the new size.
     */
    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The detector's scale factor is the change since the last event, so multiplying
            // accumulates the pinch into the stored zoom.
            mScaleFactor *= mScaleGestureDetector.scaleFactor
            // Clamps to 1.0 to 5.0: a zoom of 4.0 times a pinch of 1.5 gives 6.0 and is cut to
            // 5.0; a pinch that would go below 1.0 stops at 1.0.
            mScaleFactor = max(1.0f, min(mScaleFactor, 5.0f))
            // The PaintView gets the same factor so strokes can be mapped into the scaled layout
            // consistently.
            findViewById<PaintView>(R.id.paintView).setScaleFactor(mScaleFactor)
            findViewById<RelativeLayout>(R.id.MainRelativeLayout).scaleX = mScaleFactor
            findViewById<RelativeLayout>(R.id.MainRelativeLayout).scaleY = mScaleFactor
            // The zoomed size must be updated before adjustTranslation, since the pan limits come
            // from it.
            mImageWidth = (mScaleFactor * mDefaultImageWidth)
            mImageHeight = (mScaleFactor * mDefaultImageHeight)
            // Re-clamping the old translation keeps edges from being left uncovered when zooming
            // out: at zoom 3 a translation of 900 is allowed, but after zooming to 1.5 the limit
            // becomes 270 and the translation is pulled back to 270.
            adjustTranslation(mTranslationX, mTranslationY)
            return true
        }
    }
    /**
     * Scroll handler used only while not painting; each scroll step moves the layout by the
     * finger's movement.
     */
    private inner class PanListener : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(
            e1: MotionEvent, e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // The scroll distance is the previous position minus the current one, so subtracting
            // it moves the layout in the same direction as the finger.
            adjustTranslation(
                mTranslationX - distanceX,
                mTranslationY - distanceY
            )
            // Returning true reports the scroll as handled, so the detector keeps reporting the
            // rest of it.
            return true

        }
    }
    //---------------------------------------------------------------------------------------
    // File name maker Function
    //---------------------------------------------------------------------------------------

    private fun getFileName(): String {
        // Builds the suggested export name from the current local time in the default time zone.
        val calendar = Calendar.getInstance()
        val y = calendar.get(Calendar.YEAR)
        // Calendar months start at 0, so 1 is added to get the usual month number.
        val m = calendar.get(Calendar.MONTH) + 1
        val d = calendar.get(Calendar.DAY_OF_MONTH)
        val h = calendar.get(Calendar.HOUR_OF_DAY)
        val mi = calendar.get(Calendar.MINUTE)
        val s = calendar.get(Calendar.SECOND)
        val ms = calendar.get(Calendar.MILLISECOND)
        // Fields are joined without zero padding, and month, day and hour are written next to each
        // other with no separator, for example minute 5 appears as 5 rather than 05.
        return "${y}_${m}${d}${h}_${mi}_${s}_${ms}.jpg"
    }
    //---------------------------------------------------------------------------------------
    // activityResult Function
    //---------------------------------------------------------------------------------------
    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        // Calling super first lets any fragment results still reach the base class before this
        // activity handles its own request code.
        super.onActivityResult(requestCode, resultCode, resultData)

        // Cancelled pickers and other request codes are ignored without any message.
        if (requestCode == REQUEST_SAVE_IMAGE && resultCode == Activity.RESULT_OK) {
            // If the result has no intent or no URI, nothing is written and no toast is shown.
            resultData?.data?.also {
                try {
                    // A null output stream throws inside the try and ends in the Save Failed
                    // toast. drawToBitmap renders the layout at its own unscaled width and height,
                    // so the image does not depend on the current zoom or pan; JPEG at quality 100
                    // stores no alpha.
                    contentResolver.openOutputStream(it)!!.use { outputStream ->
                        (findViewById<RelativeLayout>(R.id.MainRelativeLayout).drawToBitmap(
                            Bitmap.Config.ARGB_8888)).compress(
                            Bitmap.CompressFormat.JPEG, 100,
                            outputStream)
                    }
                    // After a successful save the full-screen flags are applied again, since the
                    // picker may have brought the system bars back.
                    Toast.makeText(this,
                        "Save Successed", Toast.LENGTH_SHORT).show()
                    elimActionbarNavigationbar()
                } catch (e: Exception) {
                    // Any exception from opening, rendering or compressing ends here, so a failed
                    // save only shows a long toast.
                    Toast.makeText(this,
                        "Save Failed", Toast.LENGTH_LONG).show()
                }
            }
        }
    }
    //---------------------------------------------------------------------------------------
    // Drag to edit Function
    //---------------------------------------------------------------------------------------
    private inner class DragViewListener(val dragView: View, val troop: Troop) : View.OnTouchListener {
        /**
         * Last raw touch position, updated after every event so each move step uses the distance
         * since the previous event.
         */
        private var oldx = 0f
        private var oldy = 0f

        /**
         * Moves the view by hand during a drag, opens the edit dialog on a short tap, and stores
         * the final position in layout params when the finger lifts.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Raw coordinates are screen pixels, unaffected by the layout's zoom and translation,
            // so the distance has to be divided by mScaleFactor below.
            val x = event.rawX
            val y = event.rawY
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    // At zoom 2 a finger movement of 100 screen pixels moves the view 50 layout
                    // units, which again shows as 100 pixels on screen, so the view stays under
                    // the finger.
                    val left = dragView.left + ((x - oldx)/mScaleFactor).toInt()
                    val top = dragView.top + ((y - oldy)/mScaleFactor).toInt()
                    // layout() moves the view immediately but only until the parent's next layout
                    // pass; the up branch below stores the position so it survives.
                    dragView.layout(left, top, left + dragView.width, top + dragView.height)
                }
                MotionEvent.ACTION_UP -> {
                    // a short tap opens the edit dialog
                    val dtime = event.eventTime - event.downTime
                    // A press released within 150 ms counts as a tap, whether or not it moved:
                    // released after 120 ms it opens the dialog, a 400 ms drag does not.
                    if (dtime < 150) {

                        //showEditDialog
                        fragmentManager = supportFragmentManager
                        // The dialog gets the Troop object and its view, so it can act on this
                        // placed item.
                        dialogFragment = AlertDialogFragment(troop,dragView)
                        // The activity window is made non-focusable and non-touchable before the
                        // dialog shows, so touches and focus do not reach the layout behind it.
                        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        dialogFragment?.show(fragmentManager!!, "troop edit dialog")

                    }
                    // keep the dragged position in the layout params
                    val layoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )

                    // left and top are already in the parent's unscaled coordinates, so they can
                    // be used directly as margins; without this the next layout pass would return
                    // the view to its old margins.
                    layoutParams.setMargins(dragView.left, dragView.top, 0, 0)
                    dragView.layoutParams = layoutParams
                }
            }
            // Updating after every action, including the down event, makes the first move measure
            // from where the finger first touched.
            oldx = x
            oldy = y
            return true
        }
    }

    //---------------------------------------------------------------------------------------
    // AD Function
    //---------------------------------------------------------------------------------------
    override fun onRewardedVideoAdLoaded() {
        // adButton appears only once an ad is ready, and adButton2 is hidden at the same time.
        findViewById<ImageView>(R.id.adButton).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.adButton2).visibility = View.GONE
    }
    override fun onRewardedVideoAdClosed() {
        // A rewarded ad can only be shown once, so a new instance is fetched and loaded after each
        // close to have one ready for the next adButton tap.
        MobileAds.initialize(this, movie_id)
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        mRewardedVideoAd.setRewardedVideoAdListener(this)
        mRewardedVideoAd.loadAd(movie_id,AdRequest.Builder().build())
    }
    override fun onRewarded(rewardItem: RewardItem) {
        // The flag must be set before the show calls, because both return early while viewAd is
        // false.
        viewAd = true
        // Only one of the two calls has an effect, depending on which palette switch button is
        // currently visible.
        showHiruTroop()
        showYoruTroop()
    }
    /**
     * These listener methods are required by the interface and take no action.
     */
    override fun onRewardedVideoAdLeftApplication() {
    }
    override fun onRewardedVideoAdOpened() {
    }
    override fun onRewardedVideoAdFailedToLoad(i: Int) {

    }
    override fun onRewardedVideoStarted() {

    }
    override fun onRewardedVideoCompleted() {

    }
    /**
     * Reveals the counters, the trap icons and the extra pens for the palette shown while
     * henkoudaikuButton is visible; nothing happens before the reward has been earned.
     */
    private fun showHiruTroop(){
        if(viewAd) {
            // Checking the switch button keeps these icons from appearing while the other palette
            // is on screen.
            if (findViewById<ImageView>(R.id.henkoudaikuButton).visibility == View.VISIBLE) {
                findViewById<TextView>(R.id.totalTroopText).visibility = View.VISIBLE
                findViewById<TextView>(R.id.housingSpaceText).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.bom).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.bane).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.bigBom).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.tornade).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.tesra).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.sketorag).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.sketoraa).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.taikuuBom).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.homing).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.penBlue).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.penGreen).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.penOrange).visibility = View.VISIBLE
            }
        }
    }
    /**
     * Reveals the extra traps and pens for the palette shown while henkoumasutadaikuButton is
     * visible; the counters stay hidden in this palette.
     */
    private fun showYoruTroop(){
        if(viewAd){
            // The pens are shared by both palettes, so either method shows them; the trap icons
            // here belong only to this palette.
            if (findViewById<ImageView>(R.id.henkoumasutadaikuButton).visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.bomgdaiku).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.bomadaiku).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.banedaiku).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.hop).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.bigBomgdaiku).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.bigBomadaiku).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.tesradaiku).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.penBlue).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.penGreen).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.penOrange).visibility = View.VISIBLE
            }
        }
    }
}
