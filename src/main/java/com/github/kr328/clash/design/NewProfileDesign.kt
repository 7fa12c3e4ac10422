/*
 * Lists the given providers through a ProfileProviderAdapter, with a RecyclerView inside the
 * layout's main list. Picking a provider sends Create carrying that provider on requests. The
 * list's scrolling is tied to the app bar's elevation.
 */
package com.github.kr328.clash.design

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.kr328.clash.NewProfileActivity
import com.github.kr328.clash.design.adapter.ProfileProviderAdapter
import com.github.kr328.clash.design.databinding.DesignNewProfileBinding
import com.github.kr328.clash.design.model.ProfileProvider
import com.github.kr328.clash.design.util.bindAppBarElevation
import com.github.kr328.clash.design.util.layoutInflater
import com.github.kr328.clash.design.util.root

/** The ways a new profile can be created, one row each. */
class NewProfileDesign(
    context: NewProfileActivity,
    providers: List<ProfileProvider>,
) : Design<NewProfileDesign.Request>(context) {
    sealed class Request {
        data class Create(val provider: ProfileProvider) : Request()
    }

    @JvmField
    val binding = DesignNewProfileBinding.inflate(context.layoutInflater, context.root, false)

    override val root: View
        get() = binding.root

    init {
        binding.setSelf(this)
        binding.mainList.recyclerList.layoutManager = LinearLayoutManager(context)
        // The first lambda turns a chosen provider into a Create request. The second always
        // returns false and is passed to the adapter as it is. Providers are assigned right after
        // the adapter is built, so the list holds all of them from the start.
        binding.mainList.recyclerList.adapter = ProfileProviderAdapter(
            context,
            { requests.trySend(Request.Create(it)) },
            { false },
        ).also { it.providers = providers }
        // Binds the app bar's elevation to this list's scrolling, as the settings screens do with
        // their scroll views.
        binding.mainList.recyclerList.bindAppBarElevation(binding.activityBarLayout)
    }
}
