package com.github.kr328.clash

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.network.ApiFallbackManager
import com.github.kr328.clash.remote.Remote
import com.github.kr328.clash.store.AppStore
import com.twinsoft.nodenow.external.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.PanelServer
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import java.util.concurrent.TimeUnit

/**
 * The program's start as the host runs it: the manifest's launcher, then login against the stub
 * server, then the dashboard. Screenshots of each screen go to target/screenshots/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    companion object {
        private lateinit var server: PanelServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = PanelServer().start()
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun pointAtStub() {
        PreferenceManager.init(app)
        PreferenceManager.baseURL = server.baseUrl
    }

    @Test
    fun launcherLeadsToLoginAndALoginToTheDashboard() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        screenshot(splash, "splash")
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val toLogin = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, toLogin).setup().get()
        screenshot(login, "login")
        val dashboard = logIn(login, PanelServer.DEMO_PASSWORD)
        assertEquals(MainActivity::class.java.name, dashboard.component!!.className)
        assertTrue(PreferenceManager.isLoginin)

        val main = Robolectric.buildActivity(MainActivity::class.java, dashboard).setup().get()
        idleUntil { main.findViewById<View>(R.id.connection_button_text) != null }
        screenshot(main, "dashboard")
    }

    @Test
    fun wrongPasswordStaysOnLoginWithTheServersMessage() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        logIn(login, "not-the-password", expectDashboard = false)
        assertTrue(!PreferenceManager.isLoginin)
        assertTrue(ShadowToast.getTextOfLatestToast().isNotBlank())
        assertTrue(login.findViewById<View>(R.id.login_loginButton).isEnabled)
    }

    @Test
    fun theStartChecksTheInstallAndABuildWithoutTheCoreOpensTheBrokenScreen() {
        shadowOf(Looper.getMainLooper()).idle()
        // The built APK carries lib/<abi>/libclash.so: the check passes and is kept for this install.
        assertEquals(0L, AppStore(app).updatedAt)
        assertNull(shadowOf(app).nextStartedActivity)

        // An update to an APK without the core.
        app.applicationInfo.sourceDir = File.createTempFile("no-core", ".apk").apply {
            ZipOutputStream(outputStream()).use { it.putNextEntry(ZipEntry("AndroidManifest.xml")) }
        }.path
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).lastUpdateTime = 1
        Remote.launch()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ApkBrokenActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun theDashboardCountsUnreadNoticesAndTheCenterOpensThem() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, logIn(login, PanelServer.DEMO_PASSWORD)).setup().get()
        val badge = { main.findViewById<TextView>(R.id.notice_badge) }
        main.findViewById<View>(R.id.notice_button).performClick()
        val center = Robolectric.buildActivity(NotificationCenterActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = center.findViewById<RecyclerView>(R.id.notification_recycler_view)
        idleUntil { list.getChildAt(0) != null }
        assertEquals(View.VISIBLE, badge().visibility)
        assertEquals("1", badge().text.toString())
        list.getChildAt(0).performClick()
        assertEquals("The service is running normally.", center.findViewById<TextView>(R.id.notificationDetailBody).text.toString().trim())
        idleUntil { badge().visibility == View.GONE }
    }

    @Test
    fun aTicketWrittenAndRepliedOnTheSupportScreensKeepsItsSpaces() {
        logIn(Robolectric.buildActivity(LoginActivity::class.java).setup().get(), PanelServer.DEMO_PASSWORD)
        val help = Robolectric.buildActivity(NewGongdanActivity::class.java).setup().get()
        idleUntil { help.findViewById<View>(R.id.gongdan_button) != null }
        help.findViewById<TextView>(R.id.gondan_subText).text = "No route"
        help.findViewById<TextView>(R.id.gondan_subContent).text = "Where is it?"
        help.findViewById<View>(R.id.gongdan_button).performClick()
        idleUntil { help.isFinishing }
        val auth = PreferenceManager.getLoginauthData()
        val id = runBlocking { ApiFallbackManager.executeWithFallback("CN_API_FALLBACK", true, true) { it.getTickets(auth) } }!!
            .body()!!.data!!.single { it.subject == "No route" }.id!!

        val detail = Robolectric.buildActivity(TicketDetailActivity::class.java, Intent().putExtra("ticketid", id)).setup().get()
        idleUntil { detail.inputRootView != null }
        val bar = detail.inputRootView!!.getChildAt(1) as ViewGroup
        (bar.getChildAt(0) as TextView).text = "Still there"
        bar.getChildAt(1).performClick()
        idleUntil { (bar.getChildAt(0) as TextView).text.isEmpty() }
        val messages = runBlocking { ApiFallbackManager.executeWithFallback("CN_API_FALLBACK", false, true) { it.getTicketsByTID(auth, id) } }!!
            .body()!!.data!!.message!!.map { it.message }
        assertEquals(listOf("Where is it?", "Still there"), messages)
    }

    private fun logIn(login: Activity, password: String, expectDashboard: Boolean = true): Intent {
        login.findViewById<TextView>(R.id.login_emailEditText).text = PanelServer.DEMO_EMAIL
        login.findViewById<TextView>(R.id.login_passwordEditText).text = password
        login.findViewById<android.widget.CheckBox>(R.id.login_agreementCheckBox).isChecked = true
        login.findViewById<View>(R.id.login_loginButton).performClick()
        var started: Intent? = null
        idleUntil {
            started = shadowOf(app).nextStartedActivity ?: started
            if (expectDashboard) started != null else ShadowToast.getLatestToast() != null
        }
        return started ?: Intent()
    }

    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun screenshot(activity: Activity, name: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val dir = File("target/screenshots").apply { mkdirs() }
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
