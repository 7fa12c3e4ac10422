/*
 * Base of the service's modules. execute runs the subclass's run inside a coroutine scope. However
 * run ends, by return, exception or cancellation, every receiver that receiveBroadcast registered
 * is unregistered. Events from enqueueEvent go into an unbounded channel that the owner reads
 * through onEvent.
 */
package com.github.kr328.clash.service.clash.module

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.github.kr328.clash.common.constants.Permissions
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.coroutineScope
import java.util.concurrent.CopyOnWriteArrayList

/** One part of the running service: runs until cancelled, can listen to broadcasts and raise events. */
abstract class Module<E>(val service: Service) {
    /**
     * Unlimited capacity, so trySend in enqueueEvent drops nothing while the channel is open.
     */
    private val events: Channel<E> = Channel(Channel.UNLIMITED)
    private val receivers = CopyOnWriteArrayList<BroadcastReceiver>()

    val onEvent: ReceiveChannel<E>
        get() = events

    protected abstract suspend fun run()

    /**
     * The finally block runs even on cancellation, so receivers never outlive the module's run.
     */
    suspend fun execute() = coroutineScope {
        try {
            run()
        } finally {
            receivers.forEach { service.unregisterReceiver(it) }
            receivers.clear()
        }
    }

    protected fun enqueueEvent(event: E) {
        events.trySend(event)
    }

    /**
     * Each call registers a new receiver that forwards intents into its own channel. The default
     * conflated capacity keeps only the latest unread intent.
     */
    protected fun receiveBroadcast(
        requireSelf: Boolean = true,
        capacity: Int = Channel.CONFLATED,
        configure: IntentFilter.() -> Unit,
    ): ReceiveChannel<Intent> {
        val channel = Channel<Intent>(capacity)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent != null) channel.trySend(intent)
            }
        }
        val filter = IntentFilter().apply(configure)
        if (requireSelf) {
            // With requireSelf, only broadcasts from senders holding the self-broadcast permission
            // arrive.
            service.registerReceiver(receiver, filter, Permissions.RECEIVE_SELF_BROADCASTS, null)
        } else {
            service.registerReceiver(receiver, filter)
        }
        // Recorded so execute can unregister it; the copy-on-write list allows adding while
        // execute iterates.
        receivers.add(receiver)
        return channel
    }
}
