/*
 * When the app becomes visible, binds the service and registers broadcasts. When it becomes
 * invisible, only the service is unbound.
 */
package com.github.kr328.clash.remote

import com.github.kr328.clash.common.log.Log

internal object VisibilityHandler : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        if (visible) {
            Log.d("App becomes visible")

            Remote.service.bind()
            Remote.broadcasts.register()
        } else {
            Log.d("App becomes invisible")

            Remote.service.unbind()
        }
    }
}
