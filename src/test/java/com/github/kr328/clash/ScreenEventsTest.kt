package com.github.kr328.clash

import android.content.ComponentName
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import com.github.kr328.clash.core.Clash
import com.github.kr328.clash.core.model.TunnelState
import com.github.kr328.clash.remote.Remote
import com.github.kr328.clash.service.RemoteService
import com.github.kr328.clash.util.withClash
import com.twinsoft.nodenow.external.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The lifecycle events BaseActivity hands to a screen's main(). */
@RunWith(RobolectricTestRunner::class)
class ScreenEventsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun appSettingsOpensAndStaysOpen() {
        val screen = Robolectric.buildActivity(AppSettingsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(screen.design)
        assertFalse(screen.isDestroyed)
    }

    @Test
    fun aModeChosenOnTheOverrideScreenIsKeptAfterBack() {
        val binder = Robolectric.setupService(RemoteService::class.java).onBind(null)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RemoteService::class.java), binder)
        Remote.service.unbind()
        Remote.service.bind()
        Robolectric.buildActivity(SettingsActivity::class.java).setup() // the screen Back returns to
        val override = Robolectric.buildActivity(OverrideSettingsActivity::class.java).setup()
        idleUntil { override.get().design != null }
        val modes = override.get().findViewById<ViewGroup>(R.id.content).getChildAt(0) as RadioGroup
        modes.getChildAt(2).performClick() // profile, Direct, Global, Rule

        override.pause().stop().destroy() // Back: stop and destroy in one step
        idleUntil { runBlocking { withClash { queryOverride(Clash.OverrideSlot.Persist) } }.mode == TunnelState.Mode.Global }
    }

    @Test
    fun aResetOnTheOverrideScreenStaysClearedAfterItCloses() {
        aModeChosenOnTheOverrideScreenIsKeptAfterBack() // Global chosen, Back
        val override = Robolectric.buildActivity(OverrideSettingsActivity::class.java).setup()
        idleUntil { override.get().design != null }
        override.get().findViewById<View>(R.id.clear_view).performClick()
        idleUntil { override.get().isFinishing }
        override.pause().stop().destroy() // the host ends the finished screen
        idleUntil { override.get().coroutineContext[Job]!!.isCompleted }
        assertNull(runBlocking { withClash { queryOverride(Clash.OverrideSlot.Persist) } }.mode)
    }

    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}
