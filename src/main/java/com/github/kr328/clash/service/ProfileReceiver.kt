/*
 * Handles alarm broadcasts for scheduled profile refreshes, and the system broadcasts after boot,
 * a package update or a clock change; for those three, every imported profile's schedule is set up
 * again. The work runs on a coroutine while goAsync keeps the broadcast open, and a finally block
 * calls finish whatever the outcome.
 */
package com.github.kr328.clash.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.github.kr328.clash.common.Global
import com.github.kr328.clash.common.constants.Intents
import com.github.kr328.clash.common.log.Log
import com.github.kr328.clash.service.data.Database
import kotlinx.coroutines.launch
import java.util.UUID

/** Runs scheduled profile refreshes, and puts the schedules back after boot or an update. */
class ProfileReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // goAsync lets the receiver return at once while the coroutine works; the PendingResult
        // must be finished exactly once, which the finally below does.
        val result = goAsync()
        Global.launch {
            try {
                when (intent.action) {
                    Intents.ACTION_PROFILE_REQUEST_UPDATE -> {
                        // The UUID comes from the data URI's scheme-specific part first, then from
                        // the "uuid" extra. With neither, the coroutine ends quietly. A malformed
                        // string makes fromString throw outside the inner catch, and the result is
                        // still finished.
                        val uuid = (intent.data?.schemeSpecificPart ?: intent.getStringExtra("uuid"))
                            ?.let(UUID::fromString) ?: return@launch
                        // Null, not 0, when the extra is absent, so the processor can tell a
                        // missing generation from a real zero.
                        val generation = if (intent.hasExtra("refreshGeneration")) intent.getLongExtra("refreshGeneration", 0L) else null
                        try {
                            ProfileProcessor.refresh(context, uuid, null, automatic = true, generation = generation)
                        } catch (e: Exception) {
                            // A failed scheduled refresh is reported back with the same UUID and
                            // generation; the log names only the exception class.
                            ProfileProcessor.alarmRejected(context, uuid, generation)
                            Log.w("Scheduled profile update failed: ${e.javaClass.simpleName}")
                        }
                    }
                    Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED, Intent.ACTION_TIME_CHANGED -> {
                        // Restores the schedule of each imported profile in turn on this
                        // coroutine.
                        Database.database.openImportedDao().queryAllUUIDs().forEach {
                            ProfileProcessor.restoreSchedule(context, it)
                        }
                    }
                }
            } finally {
                result.finish()
            }
        }
    }
}
