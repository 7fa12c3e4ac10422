package com.github.kr328.clash.remote

import android.content.Intent
import com.github.kr328.clash.AppCrashedActivity
import com.github.kr328.clash.common.Global
import com.github.kr328.clash.util.ApplicationObserver
import com.github.kr328.clash.util.getIntent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object Remote {
    val broadcasts = Broadcasts(Global.application)

    // On service crash, close every activity and show the crash screen
    val service = Service(Global.application) {
        ApplicationObserver.createdActivities.forEach {
            it.finish()
        }

        // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required to
        // start one from it.
        Global.application.startActivity(getIntent(AppCrashedActivity::class).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
    }
    /**
     * Conflated: several sends before a receive collapse into one pending signal.
     */
    private val requests = Channel<Unit>(Channel.CONFLATED)

    /** Runs the install check ([verifyApk]) on the main thread for each request; the start sends one. */
    fun launch() {
        Global.launch(Dispatchers.Main) {
            while (isActive) {
                requests.receive()
                verifyApk()
            }
        }
        requests.trySend(Unit)
    }
}
