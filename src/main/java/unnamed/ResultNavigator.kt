/*
 * Routes to result screens through ARouter after a recording or a screenshot. One instance,
 * created through InstanceHolder, injects itself and looks up IRecorderModuleController when
 * constructed. navigateToResult asks that module whether to log, to switch audio off or to block
 * navigation before it chooses a route. navigateToArtboardResult opens the artboard result with a
 * shared-element transition.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.torsavia.aorecorder.common.base.AppConfig
import com.torsavia.aorecorder.common.services.interfaces.IRecorderModuleController
import org.greenrobot.eventbus.EventBus

class ResultNavigator {
    @JvmField
    var recorderModule: IRecorderModuleController? = null
    init {
        ARouter.getInstance().inject(this)
        // May stay null when no provider is registered, so every use checks it first.
        recorderModule =
            ARouter.getInstance().navigation(IRecorderModuleController::class.java)
    }

    fun navigateToArtboardResult(
        activity: Activity,
        sharedView: View,
        videoPath: String?,
    ) {
        val options: ActivityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
            activity,
            Pair(sharedView, activity.getString(R.string.art_anim_tag))
        )
        // From Q onwards the transition options are passed and navigation starts from the
        // activity. Older versions navigate without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ARouter.getInstance()
                .build("/home/artboardresult")
                .withString("XWaHD5iH", videoPath)
                .withOptionsCompat(options)
                .navigation(activity)
        } else {
            ARouter.getInstance()
                .build("/home/artboardresult")
                .withString("XWaHD5iH", videoPath)
                .navigation()
        }
    }

    fun navigateToResult(
        context: Context,
        videoPath: String?,
        resultCode: Int,
        imageType: Int,
    ) {
        if (resultCode == 1) {
            if (recorderModule != null && recorderModule!!.shouldLogVideoSaved()) {
                ErrorLogger.logEvent("RecordSuccessRate", "VideoSaved")
            }
        }

        // When audio is enabled but the module reports it is not ready and asks to disable it, the
        // audio setting is turned off and no screen is opened.
        if (resultCode == 1 && AppConfig.getInstance().isEnableAudio()) {
            if (recorderModule != null && !recorderModule!!.isAudioReady()) {
                if (recorderModule?.shouldDisableAudio()!!) {
                    // 用设置数据AppConfig的setEnableAudio设置数据的声音
                    AppConfig.getInstance().setEnableAudio(false)

                    // 返回不做其他操作
                    return
                }
            }
        }

        // The module can block every successful result from navigating.
        if (resultCode == 1 && recorderModule != null && recorderModule!!.isResultBlocked()) {
            return
        }
        val artPath = "/home/videorecordresult"
        var targetPath: String? = null
        // resultCode 1 with any imageType other than 102 goes to the video result, unless
        // isVideoResultBlocked. Every other case goes to the screenshot result. Example:
        // resultCode 1 with imageType 102 opens screenshotresult.
        when ((resultCode == 1 && imageType != 102)) {
            true -> {
                if (recorderModule != null && recorderModule!!.isVideoResultBlocked()) {
                    return
                }
                targetPath = artPath
            }

            else -> targetPath = "/home/screenshotresult"
        }
        val routerBuilder: Postcard = ARouter.getInstance().build(targetPath)
        routerBuilder.withInt("4L8wCwL7", resultCode)
        // For imageType 102 the string passed is AppConfig.lastError rather than videoPath.
        routerBuilder.withString(
            "XWaHD5iH",
            if (imageType == 102) AppConfig.getInstance().lastError else videoPath
        )
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            routerBuilder.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        routerBuilder.navigation()
        // Posted only after navigation has been requested.
        if (imageType == 102) {
            EventBus.getDefault().post(ScreenshotEvent())
        }
    }

    companion object {
        /**
         * The holder object is initialized once by the JVM class loader, which gives a single
         * instance without explicit locking.
         */
        val instance: ResultNavigator = InstanceHolder.instance
    }

    private object InstanceHolder {
        val instance: ResultNavigator = ResultNavigator()
    }
}
