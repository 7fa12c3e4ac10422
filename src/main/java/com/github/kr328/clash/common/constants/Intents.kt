/*
 * Broadcast action strings shared by the app and its service. Each is prefixed with the running
 * package name, so they differ between installed packages.
 */
package com.github.kr328.clash.common.constants

import com.github.kr328.clash.common.util.packageName

/** Broadcast actions between the app and its service, scoped to the running package. */
object Intents {
    /**
     * All values are built when the object is first touched, and building them reads
     * Global.application, so that must be set before then.
     */
    val ACTION_CLASH_STARTED = "$packageName.intent.action.CLASH_STARTED"
    val ACTION_CLASH_STOPPED = "$packageName.intent.action.CLASH_STOPPED"
    val ACTION_CLASH_REQUEST_STOP = "$packageName.intent.action.CLASH_REQUEST_STOP"
    val ACTION_PROFILE_CHANGED = "$packageName.intent.action.PROFILE_CHANGED"
    val ACTION_PROFILE_LOADED = "$packageName.intent.action.PROFILE_LOADED"
    val ACTION_PROFILE_REQUEST_UPDATE = "$packageName.intent.action.REQUEST_UPDATE"
    val ACTION_OVERRIDE_CHANGED = "$packageName.intent.action.OVERRIDE_CHANGED"
    val ACTION_SERVICE_RECREATED = "$packageName.intent.action.SERVICE_RECREATED"
}
