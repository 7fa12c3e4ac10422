/*
 * Shows the invitation-code screen. main initialises PreferenceManager, sets the title and
 * installs the design with the account tab of the bottom navigation. It then links the scroll area
 * to the top bar and bottom navigation, and finally asks the design to load invite data.
 */
package com.github.kr328.clash

import android.view.View
import com.github.kr328.clash.design.InvitationDesign
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.design.util.BottomNavTab
import com.github.kr328.clash.design.util.setupCommonBottomNavigation
import com.github.kr328.clash.design.util.syncScrollableContentWithChrome
import com.twinsoft.nodenow.external.R

class InvitationActivity : BaseActivity<InvitationDesign>() {
    override suspend fun main() {
        PreferenceManager.init(this)
        title = getString(R.string.manage_invitation_codes)
        
        val design = InvitationDesign(this) 
        setContentDesign(design)
        setupCommonBottomNavigation(this, design.binding.root, BottomNavTab.Account)
        // The three views are found by id in the design's root, so the layout must contain all
        // three.
        syncScrollableContentWithChrome(
            design.binding.root.findViewById<View>(R.id.scroll_root),
            design.binding.root.findViewById<View>(R.id.activity_bar_layout),
            design.binding.root.findViewById<View>(R.id.bottom_nav_container),
        )
        design.requestInviteData()
    }
}
