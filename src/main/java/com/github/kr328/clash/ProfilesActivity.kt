/*
 * Shows the profile list and keeps it in step with the profile service. It loads every profile
 * once, then loops, handling one app event or one design request per turn. After any change
 * (activation, update, delete or update-all), it queries all profiles again and patches the
 * design, so the list reflects what the service holds rather than a local edit. Menu actions run
 * from a dialog callback in their own coroutine.
 */
package com.github.kr328.clash

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.github.kr328.clash.design.ProfilesDesign
import com.github.kr328.clash.service.model.Profile
import com.github.kr328.clash.util.withProfile
import com.twinsoft.nodenow.external.R
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select

/** Lists the profiles: activates one on click, updates or deletes it from its menu. */
class ProfilesActivity : BaseActivity<ProfilesDesign>() {
    override suspend fun main() {
        val design = ProfilesDesign(this)
        setContentDesign(design)
        design.patchProfiles(withProfile { queryAll() })

        // The loop ends when the activity's coroutine scope is cancelled. Each handler runs to
        // completion before the next select, so a long update holds back event handling.
        while (isActive) {
            select<Unit> {
                events.onReceive {
                    when (it) {
                        Event.ActivityStart, Event.ProfileChanged ->
                            design.patchProfiles(withProfile { queryAll() })
                        else -> Unit
                    }
                }
                design.requests.onReceive {
                    when (it) {
                        ProfilesDesign.Request.Create ->
                            startActivity(Intent(this@ProfilesActivity, NewProfileActivity::class.java))
                        ProfilesDesign.Request.UpdateAll -> {
                            withProfile {
                                // Only imported profiles are updated, and File profiles are
                                // skipped. They are updated one after another inside a single
                                // withProfile call.
                                queryAll().filter { p -> p.imported && p.type != Profile.Type.File }
                                    .forEach { p -> update(p.uuid, false) }
                            }
                            design.finishUpdateAll()
                            design.patchProfiles(withProfile { queryAll() })
                        }
                        is ProfilesDesign.Request.Active -> {
                            val profile = it.profile
                            withProfile { setActive(profile) }
                            design.patchProfiles(withProfile { queryAll() })
                        }
                        is ProfilesDesign.Request.Menu -> showMenu(design, it.profile)
                    }
                }
            }
        }
    }

    private fun showMenu(design: ProfilesDesign, profile: Profile) {
        AlertDialog.Builder(this)
            .setTitle(profile.name)
            .setItems(arrayOf(getString(R.string.profile_update), getString(R.string.profile_delete))) { _, which ->
                launch {
                    withProfile {
                        // which is the index into the two-item array: 0 updates, and anything else
                        // deletes.
                        if (which == 0) update(profile.uuid, false) else delete(profile.uuid)
                    }
                    design.patchProfiles(withProfile { queryAll() })
                }
            }
            .show()
    }
}
