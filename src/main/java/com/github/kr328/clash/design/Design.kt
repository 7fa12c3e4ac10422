/*
 * Base for screens that own a root view, a bindable Surface and an unbounded request channel, and
 * launch coroutines on the unconfined dispatcher. When the context is an AppCompatActivity, window
 * inset changes are copied into the surface and announced to data binding. Toasts are shown as
 * snackbars on the main thread.
 */
package com.github.kr328.clash.design

import android.content.Context
import android.view.View

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity

import com.github.kr328.clash.design.ui.Surface
import com.github.kr328.clash.design.ui.ToastDuration
import com.github.kr328.clash.design.util.setOnInsertsChangedListener
import com.google.android.material.snackbar.Snackbar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext

abstract class Design<R>(val context: Context) :
    CoroutineScope by CoroutineScope(Dispatchers.Unconfined) {
    @JvmField
    val surface = Surface()
    /**
     * Unlimited capacity means a send never suspends, and requests queue until a consumer reads
     * them.
     */
    @JvmField
    val requests = Channel<R>(Channel.UNLIMITED)

    abstract val root: View

    init {
        if (context is AppCompatActivity) {
            context.window.decorView.setOnInsertsChangedListener {
                // Equal insets are skipped so bindings are not notified again for an unchanged
                // value.
                if (surface.insets != it) {
                    surface.insets = it
                    surface.notifyPropertyChanged(BR.insets)
                }
            }
        }
    }

    suspend fun showToast(
        @StringRes textId: Int,
        duration: ToastDuration,
        configure: (Snackbar) -> Unit = { }
    ) = showToast(context.getString(textId), duration, configure)

    suspend fun showToast(
        text: CharSequence,
        duration: ToastDuration,
        configure: (Snackbar) -> Unit = { }
    ) = withContext(Dispatchers.Main) {
        val builder = mutableListOf<(Snackbar) -> Unit>()

        builder += {
            it.setDuration(
                when (duration) {
                    ToastDuration.Indefinite -> Snackbar.LENGTH_INDEFINITE
                    ToastDuration.Long -> Snackbar.LENGTH_LONG
                    ToastDuration.Short -> Snackbar.LENGTH_SHORT
                }
            )
        }

        builder += configure

        // This length is always replaced by the first builder step.
        val toast =
            Snackbar.make(root, text, Snackbar.LENGTH_SHORT)

        // Duration is applied before configure, so a caller's configure block can override it.
        builder.forEach {
            it(toast)
        }

        toast.show()
    }
}
