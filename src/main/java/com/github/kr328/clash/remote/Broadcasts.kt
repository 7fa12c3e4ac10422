/*
 * Turns the service's state broadcasts into Observer callbacks and keeps clashRunning as a cached
 * running flag. register installs one receiver for five actions, limited to senders holding the
 * self-broadcast permission, and seeds the flag from a status query. The receiver updates the flag
 * before it calls the observers, so an observer that reads clashRunning inside a callback sees the
 * new value. Observers sit in a copy-on-write set, so adding or removing one during a callback
 * does not disturb the loop in progress.
 */
package com.github.kr328.clash.remote

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.github.kr328.clash.common.constants.Intents
import com.github.kr328.clash.common.constants.Permissions
import java.util.concurrent.CopyOnWriteArraySet

/** Follows the service's state broadcasts and tells the registered observers. */
class Broadcasts(private val context: Application) {
    interface Observer {
        fun onServiceRecreated()
        fun onStarted()
        fun onStopped(cause: String?)
        fun onProfileChanged()
        fun onProfileLoaded()
    }

    /**
     * Stays false until register runs; after that only the broadcasts and the query in register
     * change it.
     */
    var clashRunning: Boolean = false
        private set

    private var registered = false
    private val observers = CopyOnWriteArraySet<Observer>()

    /**
     * Recreation and stop both clear the flag, while profile changes and loads leave it alone; the
     * stop cause is the "stop_reason" extra, or null when it is absent.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                Intents.ACTION_SERVICE_RECREATED -> {
                    clashRunning = false
                    observers.forEach { it.onServiceRecreated() }
                }
                Intents.ACTION_CLASH_STARTED -> {
                    clashRunning = true
                    observers.forEach { it.onStarted() }
                }
                Intents.ACTION_CLASH_STOPPED -> {
                    clashRunning = false
                    observers.forEach { it.onStopped(intent.getStringExtra("stop_reason")) }
                }
                Intents.ACTION_PROFILE_CHANGED -> observers.forEach { it.onProfileChanged() }
                Intents.ACTION_PROFILE_LOADED -> observers.forEach { it.onProfileLoaded() }
            }
        }
    }

    fun addObserver(observer: Observer) {
        observers.add(observer)
    }

    fun removeObserver(observer: Observer) {
        observers.remove(observer)
    }

    fun register() {
        // Without this guard a second register would add a second receiver, and every broadcast
        // would reach the observers twice.
        if (registered) return
        val filter = IntentFilter().apply {
            addAction(Intents.ACTION_SERVICE_RECREATED)
            addAction(Intents.ACTION_CLASH_STARTED)
            addAction(Intents.ACTION_CLASH_STOPPED)
            addAction(Intents.ACTION_PROFILE_CHANGED)
            addAction(Intents.ACTION_PROFILE_LOADED)
        }
        context.registerReceiver(receiver, filter, Permissions.RECEIVE_SELF_BROADCASTS, null)
        registered = true
        // The service counts as running when the status query returns a current profile name.
        clashRunning = StatusClient(context).queryName("currentProfile") != null
    }

    fun unregister() {
        // Android's unregisterReceiver throws for a receiver that is not registered, so the flag
        // keeps unregister from running twice.
        if (!registered) return
        context.unregisterReceiver(receiver)
        registered = false
    }
}
