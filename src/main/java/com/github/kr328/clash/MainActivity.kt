package com.github.kr328.clash

import android.app.Activity
import androidx.activity.result.contract.ActivityResultContracts
import com.github.kr328.clash.design.MainDesign
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.design.util.BottomNavTab
import com.github.kr328.clash.design.util.setupCommonBottomNavigation
import com.github.kr328.clash.remote.Remote
import com.github.kr328.clash.telemetry.flushAfterMainScreen
import com.github.kr328.clash.util.intent
import com.github.kr328.clash.util.startClashService
import com.github.kr328.clash.util.stopClashService
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select

/** The dashboard: connects and disconnects the VPN and leads to the other tabs. */
class MainActivity : BaseActivity<MainDesign>() {
    override suspend fun main() {
        PreferenceManager.init(this)
        val design = MainDesign(this)
        setContentDesign(design)
        setupCommonBottomNavigation(this, design.binding.root, BottomNavTab.Dashboard)

        design.setSelectedServer(PreferenceManager.selectnodeName, PreferenceManager.modeName)
        design.setBanners(PreferenceManager.getConfigFromPreferences().banners.orEmpty())
        design.setConnectionState(runningState())
        UrgentNoticePrompter.check(this, allowServer = true, homePopup = true)
        launch { flushAfterMainScreen() }

        while (isActive) {
            select<Unit> {
                events.onReceive {
                    when (it) {
                        Event.ClashStart, Event.ClashStop, Event.ServiceRecreated, Event.ActivityStart ->
                            design.setConnectionState(runningState())
                        else -> Unit
                    }
                }
                design.requests.onReceive {
                    when (it) {
                        MainDesign.Request.ToggleStatus -> toggle(design)
                        MainDesign.Request.OpenProxy, MainDesign.Request.ReturnToOriginalManualServer ->
                            startActivity(ProxyActivity::class.intent)
                        MainDesign.Request.OpenSettingsDIY -> startActivity(SettingsActivity::class.intent)
                        MainDesign.Request.OpenNotifications -> startActivity(NotificationCenterActivity::class.intent)
                        MainDesign.Request.OpenAccessControl -> startActivity(AccessControlActivity::class.intent)
                        else -> Unit
                    }
                }
            }
        }
    }

    private fun runningState() =
        if (Remote.broadcasts.clashRunning) MainDesign.ConnectionUiState.Connected
        else MainDesign.ConnectionUiState.Disconnected

    private suspend fun toggle(design: MainDesign) {
        if (Remote.broadcasts.clashRunning) {
            design.setConnectionState(MainDesign.ConnectionUiState.Disconnecting)
            stopClashService()
            return
        }
        design.setConnectionState(MainDesign.ConnectionUiState.Connecting)
        val permission = startClashService(true) ?: return
        val granted = startActivityForResult(ActivityResultContracts.StartActivityForResult(), permission)
            .resultCode == Activity.RESULT_OK
        if (!granted || startClashService(true) != null) {
            design.setConnectionState(MainDesign.ConnectionUiState.Failed)
        }
    }
}
