/*
 * Lists the loaded profile's providers. The RecyclerView has no adapter until patchProviders runs,
 * and each call builds a fresh ProviderAdapter over the given list. The adapter's click callback
 * ignores its first argument and sends the provider, wrapped in a Request, on requests.
 */
package com.github.kr328.clash.design

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.kr328.clash.ProvidersActivity
import com.github.kr328.clash.core.model.Provider
import com.github.kr328.clash.design.adapter.ProviderAdapter
import com.github.kr328.clash.design.databinding.DesignProvidersBinding
import com.github.kr328.clash.design.util.bindAppBarElevation
import com.github.kr328.clash.design.util.layoutInflater
import com.github.kr328.clash.design.util.root

/** The proxy and rule providers of the loaded profile, each updatable when it is fetched over HTTP. */
class ProvidersDesign(private val activity: ProvidersActivity) : Design<ProvidersDesign.Request>(activity) {
    /**
     * The only request type; it names the provider to act on.
     */
    data class Request(val provider: Provider)

    @JvmField
    val binding = DesignProvidersBinding.inflate(activity.layoutInflater, activity.root, false)

    override val root: View
        get() = binding.root

    init {
        binding.setSelf(this)
        binding.mainList.recyclerList.layoutManager = LinearLayoutManager(activity)
        binding.mainList.recyclerList.bindAppBarElevation(binding.activityBarLayout)
    }

    fun patchProviders(providers: List<Provider>) {
        binding.mainList.recyclerList.adapter = ProviderAdapter(activity, providers) { _, provider ->
            requests.trySend(Request(provider))
        }
    }
}
