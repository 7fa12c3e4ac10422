package com.github.kr328.clash

import android.os.Looper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The lifecycle events BaseActivity hands to a screen's main(). */
@RunWith(RobolectricTestRunner::class)
class ScreenEventsTest {
    @Test
    fun appSettingsOpensAndStaysOpen() {
        val screen = Robolectric.buildActivity(AppSettingsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(screen.design)
        assertFalse(screen.isDestroyed)
    }
}
