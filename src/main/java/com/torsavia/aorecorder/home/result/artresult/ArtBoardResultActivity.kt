/*
 * Shows a result image with a shared-element transition and offers to share it, open it in the
 * gallery or close. onCreate binds the views, sets up the recent-share button, then loads the
 * image path from saved state or the launch intent. If the file is missing, the screen finishes at
 * once. hasRecentShare carries the recent-share decision from setup to onClick. Every share path
 * sends the image as image/jpeg.
 */
package com.torsavia.aorecorder.home.result.artresult

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.torsavia.aorecorder.common.utils.FileUtils
import com.torsavia.aorecorder.common.utils.ToastUtils
import com.torsavia.aorecorder.common.utils.Utils
import com.torsavia.aorecorder.common.utils.share.ShareUtils
import com.torsavia.aorecorder.common.utils.share.UserRecentShare
import com.torsavia.aorecorder.common.widget.view.RoundImageView
import unnamed.ActivityUtils
import unnamed.Analytics
import unnamed.BaseActivity
import unnamed.ResultSharedElementCallback
import unnamed.SharedElementTransition

@Route(path = "/home/artboardresult")
class ArtBoardResultActivity : BaseActivity(), View.OnClickListener {


    private lateinit var mAnimeView: ViewGroup
    private lateinit var mImgResult: ImageView
    private lateinit var mTitleContainer: RelativeLayout
    private lateinit var mRecentShareView: RoundImageView

    /**
     * True only when the recent-share button shows the icon of the last-used app; onClick then
     * shares there instead of the default target.
     */
    private var hasRecentShare = false
    /**
     * Empty until loadResultImage runs; shareTo does nothing while it stays empty.
     */
    private var imagePath = ""
    private val shareTargets = ArrayList<String>()

    /**
     * Returns null and clears hasRecentShare when the recent key is empty or the package manager
     * cannot resolve it, for example when that app is not installed.
     */
    private fun getRecentShareIcon(): Drawable? {

        val packageName = UserRecentShare.getInstance().recentKey

        if (!TextUtils.isEmpty(packageName)) {
            try {

                val pm = applicationContext.packageManager
                return pm.getApplicationIcon(packageName)

            } catch (e: Exception) {
                hasRecentShare = false
            }
        }

        return null
    }

    /**
     * Example: a recent key equal to one of the listed targets, or one whose icon cannot load,
     * leaves hasRecentShare false, so the button keeps its default target. Any other resolvable
     * package has its icon drawn on the button.
     */
    private fun updateRecentShareView() {

        // Appends on every call; repeated entries would not change the contains check below.
        shareTargets.add("com.whatsapp")
        shareTargets.add("com.facebook.katana")
        shareTargets.add("org.telegram.messenger")
        shareTargets.add("com.instagram.android")

        val packageName = UserRecentShare.getInstance().recentKey

        if (!shareTargets.contains(packageName)) {
            hasRecentShare = true

            val it = "com.google.android.youtube" == packageName
            // YouTube is never shown as the recent share target
            val icon = if (!it) getRecentShareIcon() else null

            if (icon != null) {
                // Forces the button to main_share_sizes in both dimensions, so any app icon is
                // drawn at one fixed square size.
                val layoutParams = mRecentShareView.layoutParams
                layoutParams.width = resources.getDimension(R.dimen.main_share_sizes).toInt()
                layoutParams.height = resources.getDimension(R.dimen.main_share_sizes).toInt()
                mRecentShareView.layoutParams = layoutParams
                mRecentShareView.setExtraCircle(true)
                mRecentShareView.setImageDrawable(icon)
            } else {
                hasRecentShare = false
            }
        } else {
            hasRecentShare = false
        }

    }

    /**
     * The event is logged before the path check, so a click is counted even when nothing is
     * shared.
     */
    private fun shareTo(pkg: String, name: String) {

        Analytics.logEvent("Whiteboard", "Share$name")

        if (TextUtils.isEmpty(imagePath)) return

        // Telegram goes through the generic file share with the JPEG type, not shareToApp.
        if (name == "Telegram") {
            Utils.shareToTelegram(this, imagePath, "image/jpeg")
            return
        }

        if (!Utils.shareFileToPackage(name, pkg, this, imagePath, "image/jpeg")) {
            ToastUtils.showToast(getString(R.string.share_failed, name))
        }
    }

    /**
     * Clicks on rl_content, and on any view not listed here, fall to else and do nothing.
     */
    override fun onClick(v: View?) {
        var pkg = ""
        var name = ""

        when (v?.id) {
            R.id.img_result -> {

                // Closes this screen, then opens the gallery route with the single path in an
                // ArrayList extra, FromPage 100 and NeedCheckImgState true.
                finish()
                ARouter.getInstance().build("/home/shotgallery").withInt("xcjm32v8", 0)
                    .withStringArrayList("svklzvb3", ArrayList(listOf(imagePath)))
                    .withInt("FromPage", 100).withBoolean("NeedCheckImgState", true).navigation()
            }

            R.id.img_facebook -> {
                // The same button targets either the last-used app or the default target,
                // depending on what updateRecentShareView decided.
                if (hasRecentShare) {
                    pkg = UserRecentShare.getInstance().recentKey
                    name = UserRecentShare.getInstance().recentApp
                    shareTo(pkg, name)
                } else {
                    pkg = "com.facebook.katana"
                    name = "Facebook"
                    shareTo(pkg, name)
                }
            }

            R.id.result_share_whatsapp -> {
                pkg = "com.whatsapp"
                name = "WhatsApp"
                shareTo(pkg, name)
            }

            R.id.result_share_telegram -> {
                pkg = "org.telegram.messenger"
                name = "Telegram"
                shareTo(pkg, name)
            }

            R.id.result_share_instagram -> {
                pkg = "com.instagram.android"
                name = "Instagram"
                shareTo(pkg, name)
            }

            R.id.result_share_more -> {
                if (isFinishing) {
                    return
                }
                imagePath?.let {
                    ShareUtils.shareFile(this, "image/jpeg", it)
                }
            }

            R.id.result_btn_ok -> {
                finish()
            }

            else -> {
                return
            }
        }

    }


    /**
     * The transition feature and enter callback are set before super.onCreate and setContentView,
     * because window features must be requested before content is added.
     */
    override fun onCreate(bundle: Bundle?) {
        setFinishOnTouchOutside(false)
        window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
        setEnterSharedElementCallback(ResultSharedElementCallback())
        super.onCreate(bundle)
        setContentView(R.layout.activity_art_board_result)
        // Must run before the two calls below, since both use the lateinit views.
        bindViews()
        updateRecentShareView()
        loadResultImage(bundle)

        val enterTransition = SharedElementTransition()
        enterTransition.addTarget(mAnimeView)
        enterTransition.setDuration(300)
        window.sharedElementEnterTransition = enterTransition

        val exitTransition = SharedElementTransition()
        exitTransition.addTarget(mAnimeView)
        exitTransition.setDuration(300)
        window.sharedElementExitTransition = exitTransition
    }

    /**
     * When a new path reaches an existing instance, the screen restarts: this instance finishes
     * and a fresh one launches with that path, so onCreate runs the full setup again.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            val imgPath = it.getStringExtra("XWaHD5iH")
            if (imgPath != null) {
                finish()
                val reopenIntent = Intent(this, ArtBoardResultActivity::class.java)
                reopenIntent.putExtra("XWaHD5iH", imgPath)
                startActivity(reopenIntent)
            }
        }
    }

    /**
     * Lets loadResultImage read the path back from the bundle after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("XWaHD5iH", imagePath)
    }

    /**
     * Takes the path from the bundle when recreating, otherwise from the launch intent, where the
     * extra must be present. The image is sized to 70% of screen width and 64% of height, for
     * example 756 by 1536 on a 1080 by 2400 screen. The title bar gets the same width.
     */
    fun loadResultImage(bundle: Bundle?) {

        imagePath = if (bundle != null) {
            bundle.getString("XWaHD5iH", "")
        } else {
            intent.getStringExtra("XWaHD5iH")!!
        }

        if (!FileUtils.fileExists(imagePath)) {
            finish()
            return
        }

        val size = ActivityUtils.getScreenSize(applicationContext)
        val layoutParams = mImgResult.layoutParams
        layoutParams.width = (size.x * 0.7).toInt()
        layoutParams.height = (size.y * 0.64).toInt()
        mImgResult.layoutParams = layoutParams

        val titleLayoutParams = mTitleContainer.layoutParams
        titleLayoutParams.width = (size.x * 0.7).toInt()
        mTitleContainer.layoutParams = titleLayoutParams

        Glide.with(this).asBitmap().load(imagePath).dontAnimate()
            .placeholder(R.drawable.image_placeholder).into(mImgResult)
    }

    /**
     * Caches the views used later and makes this activity their click handler; the recent-share
     * button reuses the img_facebook view.
     */
    fun bindViews() {
        mAnimeView = findViewById(R.id.layout_container)
        mImgResult = findViewById(R.id.img_result)
        mTitleContainer = findViewById(R.id.rl_title_container)
        mRecentShareView = findViewById(R.id.img_facebook)

        mImgResult.setOnClickListener(this)
        mRecentShareView.setOnClickListener(this)
        findViewById<ViewGroup>(R.id.rl_content).setOnClickListener(this)
        findViewById<View>(R.id.result_btn_ok).setOnClickListener(this)
        findViewById<View>(R.id.result_share_whatsapp).setOnClickListener(this)
        findViewById<View>(R.id.result_share_telegram).setOnClickListener(this)
        findViewById<View>(R.id.result_share_instagram).setOnClickListener(this)
        findViewById<View>(R.id.result_share_more).setOnClickListener(this)
    }


}
