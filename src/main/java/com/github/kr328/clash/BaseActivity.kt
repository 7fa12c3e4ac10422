package com.github.kr328.clash

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import com.github.kr328.clash.design.Design
import com.github.kr328.clash.design.store.UiStore
import com.github.kr328.clash.remote.Remote
import com.github.kr328.clash.remote.Broadcasts
import com.github.kr328.clash.util.ActivityResultLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume

/**
 * A screen whose work runs in [main] on the main thread; service broadcasts and lifecycle changes
 * arrive on [events].
 */
abstract class BaseActivity<D : Design<*>> : AppCompatActivity(),
    CoroutineScope by MainScope(),
    Broadcasts.Observer {
    /**
     * These are the events main() takes from events. ActivityStart comes only on a return to the
     * screen, never on its first start.
     */
    enum class Event {
        ServiceRecreated,
        ActivityStart,
        ActivityStop,
        ClashStop,
        ClashStart,
        ProfileLoaded,
        ProfileChanged,
    }

    val uiStore by lazy { UiStore(this) }
    /**
     * The channel is unlimited, so trySend from callbacks never drops an event while main() is
     * busy elsewhere.
     */
    val events = Channel<Event>(Channel.UNLIMITED)
    var design: D? = null
        private set

    /**
     * Each result request gets a new registry key, so overlapping requests never replace each
     * other's callback.
     */
    private val nextRequestKey = AtomicInteger(0)
    private var shown = false

    protected abstract suspend fun main()

    fun setContentDesign(design: D) {
        this.design = design
        setContentView(design.root)
    }

    /**
     * Suspends until the launched activity returns its output.
     */
    suspend fun <I, O> startActivityForResult(contract: ActivityResultContract<I, O>, input: I): O =
        ActivityResultLifecycle().use { start ->
            suspendCancellableCoroutine { continuation ->
                activityResultRegistry.register("activity_result_${nextRequestKey.getAndIncrement()}", this, contract) {
                    continuation.resume(it)
                }.launch(input).also { start() }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before main() starts, so broadcasts sent during setup are queued. It is
        // removed in onDestroy.
        Remote.broadcasts.addObserver(this)
        // main() runs on MainScope on the main thread and ends when onDestroy cancels the scope.
        launch { main() }
    }

    override fun onStart() {
        super.onStart()
        // The first start opens the screen, which main() sets up; only a return to it is an event.
        if (shown) events.trySend(Event.ActivityStart) else shown = true
    }

    override fun onStop() {
        super.onStop()
        events.trySend(Event.ActivityStop)
    }

    override fun onDestroy() {
        Remote.broadcasts.removeObserver(this)
        // Stop and destroy may come in one step (Back): the scope ends after main() has taken the
        // ActivityStop sent just before, which is queued ahead of this on the main thread.
        launch { this@BaseActivity.cancel() }
        super.onDestroy()
    }

    /**
     * The service callbacks below only forward to events, and main() handles them in order.
     */
    override fun onServiceRecreated() {
        events.trySend(Event.ServiceRecreated)
    }

    override fun onStarted() {
        events.trySend(Event.ClashStart)
    }

    override fun onStopped(cause: String?) {
        events.trySend(Event.ClashStop)
    }

    override fun onProfileChanged() {
        events.trySend(Event.ProfileChanged)
    }

    override fun onProfileLoaded() {
        events.trySend(Event.ProfileLoaded)
    }
}
