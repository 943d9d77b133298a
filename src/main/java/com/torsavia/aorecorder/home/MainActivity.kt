/*
 * Hosts the home screen: a three-page pager of collection, record and settings fragments, switched
 * by a bottom tab bar and hidden behind a storage permission guide until access is granted.
 * onCreate builds the presenter, restores or creates the fragments, then wires the pager and tabs.
 * onResume re-checks storage permission on every resume and switches between the content and a
 * lazily inflated guide. Requests use code 102; a grant reveals the content, and a denial may
 * rewrite the guide so its button opens app settings. floatingPending defers floating window
 * restoration while a request from the main guide page is outstanding.
 */
package com.torsavia.aorecorder.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torsavia.aorecorder.common.widget.MyViewPager
import com.torsavia.aorecorder.common.utils.FloatWindowManager
import com.torsavia.aorecorder.common.utils.PermissionUtils
import com.torsavia.aorecorder.common.widget.view.BottomBar
import com.torsavia.aorecorder.home.evaluation.EvaluationHelper
import com.torsavia.aorecorder.home.record.HomeRecordFragment
import com.torsavia.aorecorder.home.service.FloatingService

import unnamed.AppConfig
import unnamed.AppContext
import unnamed.Analytics
import unnamed.BaseActivity
import unnamed.TabItemView
import unnamed.CollectionFragment
import unnamed.CollectionReadyEvent
import unnamed.CollectionVideoFragment
import unnamed.DrawableRes
import org.greenrobot.eventbus.EventBus
import unnamed.GuideManager
import unnamed.RecorderLayouts
import unnamed.NotificationEvent
import unnamed.PermissionEvent
import unnamed.PermissionStringRes
import unnamed.ResourceIds
import unnamed.SettingsFragment
import unnamed.StartupHelper
import unnamed.StringRes
import unnamed.ViewUtils2

@Route(path = "/home/main")
class MainActivity : BaseActivity(), MainActContract.View, View.OnClickListener {
	/**
	 * The tab shown on launch or on a new intent, read in handleIntent. Pager positions are 0
	 * collection, 1 record and 2 settings.
	 */
	private var defaultTab = 0
	private var progressDialog: ProgressDialog? = null
	private var bottomBar: BottomBar? = null
	private var recordFragment: HomeRecordFragment? = null
	private var collectionFragment: CollectionFragment? = null
	private var settingsFragment: SettingsFragment? = null
	private var currentTab = 0
	private var viewPager: MyViewPager? = null
	private var typeface: Typeface? = null
	private var permissionGuideView: View? = null
	private var permissionTitle: TextView? = null
	private var permissionDesc: TextView? = null
	private var permissionButton: TextView? = null
	private var permissionIcon: ImageView? = null
	/**
	 * Set when a request starts without posting PermissionEvent(true). While it is set, floating
	 * window restoration waits for the permission result or for onDestroy.
	 */
	private var floatingPending = false
	private var presenter: MainActPresenter? = null
	private val tag = "MainActivity"
	/**
	 * On API 33 and above, the first request also asks for READ_MEDIA_AUDIO. Once this flag is
	 * set, later requests ask only for images and video.
	 */
	private var audioPermissionRequested = false
	/**
	 * Limits the new-user storage permission event to one log per activity instance.
	 */
	private var firstLaunch = true
	/**
	 * Shows the pager and tab bar and hides the permission guide. It runs once storage permission
	 * is found or granted.
	 */
	private fun showContent() {
		var videoFragment: CollectionVideoFragment? = null
		// A failed lookup is ignored and leaves videoFragment null, so no refresh event is posted.
		try {
			videoFragment = collectionFragment!!.findChildFragment(CollectionVideoFragment::class.java)
		} catch (e: Exception) {
		}
		if (collectionFragment!!.isAdded && videoFragment != null && videoFragment.isNeedRefresh()) {
			EventBus.getDefault().post(CollectionReadyEvent())
		}
		if (permissionGuideView != null) {
			permissionGuideView!!.visibility = View.GONE
		}
		if (bottomBar != null) {
			// The tab bar stays hidden while the collection fragment is in select mode.
			if (!collectionFragment!!.isSelectMode()) {
				bottomBar!!.visibility = View.VISIBLE
			}
		}
		if (viewPager != null) {
			viewPager!!.visibility = View.VISIBLE
		}
	}

	/**
	 * Relies on restoreFragments having set all three fragments, because the adapter dereferences
	 * them with !!.
	 */
	private fun initViews() {
		// This runs before bottomBar is looked up, so handleIntent falls back to tab 1 when the
		// intent carries no tab extra.
		handleIntent(intent)
		bottomBar = findViewById(ResourceIds.bottomBar)
		viewPager = findViewById(ResourceIds.viewPager)
		// A limit of 3 covers every page, so no page is destroyed when switching tabs.
		viewPager?.offscreenPageLimit = 3
		viewPager?.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
			override fun getCount(): Int {
				return 3
			}

			override fun getItem(position: Int): Fragment {
				return when (position) {
					0 -> {
						collectionFragment!!
					}

					1 -> {
						recordFragment!!
					}

					else -> {
						settingsFragment!!
					}
				}
			}
		}
		// Swiping is disabled, so pages change only through the tab listener below.
		viewPager?.setSlideEnable(false)
		viewPager?.setCurrentItem(defaultTab)
		bottomBar?.addTab(TabItemView(this, DrawableRes.tabCollectionIcon, getString(StringRes.tabCollection), 0))?.addTab(TabItemView(this, DrawableRes.tabRecordIcon, getString(StringRes.tabRecord), 1))?.addTab(TabItemView(this, DrawableRes.tabSettingsIcon, getString(StringRes.tabSettings), 2))
		bottomBar?.setOnTabSelectedListener(object : BottomBar.OnTabSelectedListener {
			override fun onTabSelected(position: Int, prePosition: Int) {
				currentTab = position
				if (currentTab > 3) {
					currentTab--
				}
				viewPager?.setCurrentItem(currentTab, false)
			}

			override fun onTabUnselected(position: Int) {}
			override fun onTabReselected(position: Int) {}
		})
		bottomBar?.updateSelection(defaultTab)
	}

	private fun startPresenterTasks() {
		presenter?.onEnterHome()
		presenter?.initData()
	}

	/**
	 * Fragments are looked up under the same keys that onSaveInstanceState writes. A key missing
	 * from the bundle, such as one for a fragment that was not added, gets a fresh instance.
	 */
	private fun restoreFragments(savedInstanceState: Bundle?) {
		if (savedInstanceState != null) {
			collectionFragment = supportFragmentManager.getFragment(savedInstanceState, "CollectionFragment") as CollectionFragment? ?: CollectionFragment()
			recordFragment = supportFragmentManager.getFragment(savedInstanceState, "HomeRecordFragment") as HomeRecordFragment? ?: HomeRecordFragment()
			settingsFragment = supportFragmentManager.getFragment(savedInstanceState, "SettingFragment") as SettingsFragment? ?: SettingsFragment()
		} else {
			collectionFragment = CollectionFragment()
			recordFragment = HomeRecordFragment()
			settingsFragment = SettingsFragment()
		}
	}

	private fun createPresenter() {
		presenter = MainActPresenter()
		presenter!!.attachView(this)
	}

	private fun loadTypeface() {
		// A missing or unreadable font asset leaves typeface null, and getTypeface then returns
		// null.
		typeface = try {
			Typeface.createFromAsset(assets, "fronts/RobotoBold.ttf")
		} catch (e: Exception) {
			null
		}
	}

	private fun showUserGuide() {
		GuideManager.getInstance().showGuide(this, supportFragmentManager)
	}

	private fun showPermissionGuide() {
		Analytics.logScreen("ReadAndWritePermissionGuidePage")
		// The ViewStub is inflated only on the first call; later calls reuse the cached views.
		if (permissionGuideView == null) {
			val vs = findViewById<ViewStub>(ResourceIds.permissionStub)
			val root = vs.inflate()
			permissionGuideView = root.findViewById(ResourceIds.permissionLayout)
			permissionButton = permissionGuideView?.findViewById<TextView>(ResourceIds.permissionButton)
			permissionTitle = permissionGuideView?.findViewById<TextView>(ResourceIds.permissionTitle)
			permissionDesc = permissionGuideView?.findViewById<TextView>(ResourceIds.permissionDesc)
			permissionIcon = permissionGuideView?.findViewById<ImageView>(ResourceIds.permissionIcon)
			ViewUtils2.setImage(permissionIcon, DrawableRes.permissionIcon)
			permissionButton?.setOnClickListener(this)
		}
		// Logged only on a first launch whose new-user flow is unfinished, and at most once per
		// activity.
		if (firstLaunch && !AppConfig.getInstance().getNewUserFlow().isFinished() && AppConfig.getInstance().isFirstLaunch()) {
			Analytics.logEvent("NewUserFlow", "StoragePermissionPV")
			firstLaunch = false
		}
		if (permissionGuideView != null && permissionGuideView!!.visibility != View.VISIBLE) {
			permissionGuideView!!.visibility = View.VISIBLE
		}
		// The guide and the content are exclusive: showing the guide hides the tab bar and pager,
		// the reverse of showContent.
		if (bottomBar != null) {
			bottomBar!!.visibility = View.GONE
		}
		if (viewPager != null) {
			viewPager!!.visibility = View.GONE
		}
	}

	private fun checkStoragePermission() {
		// On API 33 and above, the text changes when no rationale would be shown for at least one
		// of the image and video permissions. Below API 33 one permission is checked:
		// READ_EXTERNAL_STORAGE above API 29, WRITE_EXTERNAL_STORAGE otherwise.
		val permanentlyDenied = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_IMAGES) || !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_VIDEO)
		} else {
			!ActivityCompat.shouldShowRequestPermissionRationale(this, if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) Manifest.permission.READ_EXTERNAL_STORAGE else Manifest.permission.WRITE_EXTERNAL_STORAGE)
		}
		if (permanentlyDenied) {
			updatePermissionText()
		}
	}

	/**
	 * Sets the button label to permissionButtonText. onClick compares against that label to decide
	 * whether to open app settings instead of asking again.
	 */
	private fun updatePermissionText() {
		if (permissionGuideView != null) {
			permissionTitle?.visibility = View.VISIBLE
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				// Joins four permission names, one per line, into the description for API 33 and
				// above.
				val descString = String.format(
					"%s\n%s\n%s\n%s",
					getString(PermissionStringRes.permissionMediaImages),
					getString(PermissionStringRes.permissionMediaVideo),
					getString(PermissionStringRes.permissionMediaAudio),
					getString(PermissionStringRes.permissionStorage)
				)
				permissionDesc?.text = descString
				permissionTitle?.text = getString(StringRes.permissionTitleApi33)
			} else {
				permissionTitle?.text = getString(StringRes.permissionTitleLegacy)
				permissionDesc?.text = getString(StringRes.permissionDescLegacy)
			}
			permissionButton?.text = getString(StringRes.permissionButtonText)
		}
	}

	@SuppressLint("NewApi")
	private fun requestStoragePermission(needShow: Boolean) {
		// When permission is already held, the content is shown and no request is made.
		if (PermissionUtils.hasStoragePermission(this)) {
			showContent()
		} else {
			showPermissionGuide()
			if (needShow) {
				EventBus.getDefault().post(PermissionEvent(true))
			} else {
				floatingPending = true
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				if (audioPermissionRequested) {
					requestPermissions(
						arrayOf(
							Manifest.permission.READ_MEDIA_IMAGES,
							Manifest.permission.READ_MEDIA_VIDEO
						), 102
					)
				} else {
					audioPermissionRequested = true
					requestPermissions(
						arrayOf(
							Manifest.permission.READ_MEDIA_IMAGES,
							Manifest.permission.READ_MEDIA_VIDEO,
							Manifest.permission.READ_MEDIA_AUDIO
						), 102
					)
				}
			} else {
				requestPermissions(PermissionUtils.STORAGE_PERMISSIONS, 102)
			}
		}
		// Floating windows are restored at once only when no request is outstanding on the main
		// guide page path. For example, needShow=false with permission held restores now;
		// needShow=false without permission defers restoration.
		if (!needShow && !floatingPending) {
			FloatingService.restoreFloatWindowsDelayed()
		}
	}

	private fun handleIntent(intent: Intent) {
		// Example: on first creation with no extra, bottomBar is still null, so the record tab at
		// position 1 is used. On a later intent without the extra, the bar's current tab is kept.
		defaultTab = intent.getIntExtra(
			"defaultSelectTabPositionFlag",
			if (bottomBar != null) bottomBar!!.currentItemPosition else 1
		)
		val needEvaluat = intent.getBooleanExtra("deleteNeedEvaluat", false)
		if (needEvaluat) {
			EvaluationHelper.getInstance().showIfNeeded(this)
		}
		currentTab = defaultTab
	}

	fun getTypeface(): Typeface? {
		return typeface
	}

	fun showGuideView() {
		GuideManager.getInstance().showGuideView(supportFragmentManager, ResourceIds.guideContainer)
	}

	override fun setBottomBarVisible(visible: Boolean) {
		if (bottomBar != null) {
			bottomBar!!.visibility = if (visible) View.VISIBLE else View.GONE
		}
	}

	/**
	 * Does nothing once the activity is finishing. A single dialog is created lazily and reused,
	 * and its message is the string resource followed by three dots.
	 */
	override fun showProgressDialog(stringId: Int) {
		if (isFinishing) {
			return
		}
		if (progressDialog == null) {
			progressDialog = ProgressDialog(this)
		}
		val message = getString(stringId) + "..."
		progressDialog!!.setMessage(message)
		progressDialog!!.show()
	}

	fun dismissGuide() {
		GuideManager.getInstance().hideGuideView(supportFragmentManager, ResourceIds.guideContainer)
	}

	override fun onBackPressedSupport() {
		try {
			// The guide may consume the back press. Any exception from it falls through to normal
			// back handling.
			val consumed = GuideManager.getInstance().handleBack(this)
			if (consumed) {
				return
			}
		} catch (ignore: Throwable) {
		}
		super.onBackPressedSupport()
		// finish runs after the superclass handling, so back closes this activity whenever the
		// guide does not consume it.
		finish()
	}

	override fun getContext(): Activity {
		return this
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Only these two request codes are forwarded to the collection fragment.
		if (requestCode == 44981 || requestCode == 52132) {
			collectionFragment!!.onActivityResult(requestCode, resultCode, data)
		}
	}

	override fun onClick(v: View?) {
		if (v?.id == ResourceIds.permissionButton) {
			val text: String = getString(StringRes.permissionButtonText)
			// The button shows permissionButtonText only after updatePermissionText has run, so it
			// then opens app settings. Otherwise the click requests permission again with needShow
			// true.
			if (text == permissionButton?.text) {
				PermissionUtils.openAppSettings(this)
			} else {
				requestStoragePermission(true)
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		// Injection happens before super.onCreate. The presenter and fragments must exist before
		// initViews builds the adapter, and presenter tasks start only once the views are wired.
		ARouter.getInstance().inject(this)
		super.onCreate(savedInstanceState)
		loadTypeface()
		setFullScreen(true)
		setContentView(RecorderLayouts.activityMain)
		createPresenter()
		restoreFragments(savedInstanceState)
		initViews()
		startPresenterTasks()
		StartupHelper.init(this, null)
	}

	override fun onDestroy() {
		super.onDestroy()
		// A request still pending from the main guide page restores floating windows here, so
		// restoration still happens if the activity ends before the result arrives.
		if (floatingPending) {
			floatingPending = false
			FloatingService.restoreFloatWindowsDelayed()
		}
		presenter?.detachView()
		EventBus.getDefault().unregister(this)
		presenter?.onDestroy()
	}

	override fun onNewIntent(intent: Intent?) {
		super.onNewIntent(intent)
		// setIntent makes getIntent return this new intent from now on.
		setIntent(intent)
		if (intent != null) {
			val fromData = intent.getStringExtra("FromPage")
			// A request from the main guide page skips PermissionEvent(true) and defers floating
			// windows until the result arrives.
			if ("MainGuidePage" == fromData) {
				requestStoragePermission(false)
			} else if ("RestartApp" == fromData) {
				ARouter.getInstance().build("/home/splashbefore").navigation()
			} else {
				handleIntent(intent)
				val isExit = intent.getBooleanExtra("exit", false)
				val keepEditFrag = intent.getBooleanExtra("isKeepEditFrag", false)
				// The exit extra finishes the activity without switching tabs. Otherwise the
				// record tab shows the user guide unless isKeepEditFrag is set, and the bar then
				// selects defaultTab, which moves the pager through its listener.
				if (isExit) {
					finish()
				} else {
					if (defaultTab == 1) {
						if (!keepEditFrag) {
							showUserGuide()
						}
					}
					if (bottomBar != null) {
						bottomBar!!.selectTab(defaultTab)
					}
				}
			}
		}
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		// Results are ignored while the activity is finishing.
		if (isFinishing) {
			return
		}
		// Any deferred floating window restoration runs here exactly once, whatever the outcome.
		if (floatingPending) {
			floatingPending = false
			FloatingService.restoreFloatWindowsDelayed()
		}
		// Posted for every result, unlike PermissionEvent(true), which is posted only when the
		// guide button starts a request.
		EventBus.getDefault().post(PermissionEvent(false))
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		if (requestCode == 102) {
			if (PermissionUtils.allGranted(grantResults)) {
				showContent()
			} else {
				// An empty results array leaves the guide text unchanged. Otherwise a denial may
				// rewrite the text to point to app settings.
				if (grantResults.isNotEmpty()) {
					checkStoragePermission()
				}
			}
		}
	}

	override fun onResume() {
		super.onResume()
		AppConfig.getInstance().setInBackground(false)
		AppConfig.getInstance().setColdStart(false)
		// Checking on every resume means that returning from app settings with storage granted
		// shows the content.
		if (PermissionUtils.hasStoragePermission(this)) {
			showContent()
		} else {
			showPermissionGuide()
		}
		// The overlay permission state is posted on every resume. Without the permission, the
		// floating service starts with the notification-only action.
		val hasPermission: Boolean = FloatWindowManager.getInstance().hasOverlayPermission(this)
		EventBus.getDefault().post(NotificationEvent(hasPermission))
		if (!hasPermission) {
			FloatingService.startFloatAction(AppContext.get(), "ACTION_ONLY_KEEP_NOTIFICATION_SHOW")
		}
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		// Only fragments added to the manager are saved, under the keys that restoreFragments
		// reads back.
		if (collectionFragment!!.isAdded) {
			supportFragmentManager.putFragment(outState, "CollectionFragment", collectionFragment as Fragment)
		}
		if (recordFragment!!.isAdded) {
			supportFragmentManager.putFragment(outState, "HomeRecordFragment", recordFragment as Fragment)
		}
		if (settingsFragment!!.isAdded) {
			supportFragmentManager.putFragment(outState, "SettingFragment", settingsFragment as Fragment)
		}
	}

	override fun onStart() {
		super.onStart()
		// Floating windows are restored on every start, in addition to the deferred paths tied to
		// floatingPending.
		FloatingService.restoreFloatWindowsDelayed()
		GuideManager.getInstance().onActivityStart(this)
	}

	override fun onStop() {
		super.onStop()
		AppConfig.getInstance().setInBackground(true)
	}

	override fun dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog!!.dismiss()
		}
	}
}
