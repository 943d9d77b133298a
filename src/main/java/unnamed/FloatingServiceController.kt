/*
 * Manages binding to FloatingService and passing action requests to it. When no live binding
 * exists, startFloatingService stores the request in pendingArgs and binds through the application
 * context. FloatingServiceConnection then records the service, links a death recipient and
 * forwards the stored request through FloatingMessenger. When already bound, requests go straight
 * to FloatingMessenger. The binding state lives in companion fields shared by every instance, and
 * it is cleared by stopFloatingService, by disconnection or by binder death.
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.torsavia.aorecorder.home.service.FloatingService

/**
 * 统一管理 [FloatingService] 的绑定与消息传递。
 */
class FloatingServiceController {

    companion object {
        @Volatile
        private var instance: FloatingServiceController? = null

        fun getInstance(): FloatingServiceController =
            instance ?: synchronized(this) {
                instance ?: FloatingServiceController().also { instance = it }
            }

        /**
         * Set only in onServiceConnected and cleared on disconnect or binder death; together with
         * bound it decides isRunning.
         */
        var floatingService: FloatingService? = null

        // 暂存最近一次请求，待 Binder 连接成功后发送
        private var pendingArgs: Triple<String, Int, String>? = null

        /**
         * True only after a connection delivered a non-null service.
         */
        private var bound = false

        /**
         * Holds whether the last bindService call returned true, so stopFloatingService can unbind
         * even before onServiceConnected has run.
         */
        private var bindRequested = false

        private val connection: ServiceConnection = FloatingServiceConnection()

        private val deathRecipient = IBinder.DeathRecipient {
            // 在 Binder 线程回调，重置绑定状态
            bound = false
            floatingService = null
        }

        /**
         * Builds an explicit intent for FloatingService carrying the action and the error code
         * under "RecordErrorCode".
         */
        fun createIntent(
            context: Context,
            action: String,
            errorCode: Int,
            pushAddressForLive: String
        ): Intent = Intent().apply {
            setClass(context, FloatingService::class.java)
            setAction(action)
            putExtra("RecordErrorCode", errorCode)
        }
    }

    fun startAction(context: Context, action: String) {
        startFloatingService(context, action)
    }

    fun startAction(context: Context, action: String, errorCode: Int) {
        startFloatingService(context, action, errorCode)
    }

    fun startFloatingService(
        context: Context,
        action: String,
        errorCode: Int = 0,
        pushAddressForLive: String = ""
    ) {
        // Each call made before the service connects replaces pendingArgs and calls bindService
        // again, so only the latest request is delivered on connect.
        if (!isRunning()) {
            // 登记待发送参数，等待 onServiceConnected 后发送
            pendingArgs = Triple(action, errorCode, pushAddressForLive)
            val intent = Companion.createIntent(context, action, errorCode, pushAddressForLive)
            // 通过全局 Context 绑定服务
            val appCtx = AppContext.get()

            // BIND_AUTO_CREATE creates the service if it is not running.
            val bindSucc = appCtx.bindService(intent, connection, Context.BIND_AUTO_CREATE)
            bindRequested = bindSucc

            // On failure the request stays in pendingArgs and the method returns without sending
            // anything.
            if (!bindSucc) {
                AppContext.get().unbindService(connection)
                bound = false
            }
            return
        }

        // 若已绑定且 service 非空，直接发送
        val msgPayload = Triple(action, errorCode, pushAddressForLive)
        FloatingMessenger.getInstance().postMessage(
            msgPayload.first, msgPayload.second, msgPayload.third
        )
    }

    /**
     * Clearing pendingArgs before unbinding stops a stored request from being kept for a later
     * binding.
     */
    fun stopFloatingService(context: Context) {
        // 仅在已绑定状态下解绑
        if (bindRequested || bound) {
            bound = false
            bindRequested = false
            pendingArgs = null
            AppContext.get().unbindService(connection)
        }
    }

    private class FloatingServiceConnection : ServiceConnection {

        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // Throws ClassCastException if the binder is not a FloatingService.LocalBinder.
            val serviceBinder = service as FloatingService.LocalBinder

            floatingService = serviceBinder.getService()

            // 同步绑定状态到静态字段
            if (floatingService != null) {
                // 设置死亡回调，确保 Service 异常终止时能同步状态
                serviceBinder.linkToDeath(deathRecipient, 0)
                bound = true
                // 发送暂存指令
                val pending = pendingArgs
                if (pending != null) {
                    // The stored request is sent first and only then cleared.
                    FloatingMessenger.getInstance().postMessage(pending.first, pending.second, pending.third)
                    pendingArgs = null
                }
            }
        }

        override fun onServiceDisconnected(className: ComponentName) {
            // Service 进程意外退出时重置绑定状态，允许后续重新绑定
            bound = false
            floatingService = null
        }
    }

    private fun isRunning(): Boolean = bound && floatingService != null
}
