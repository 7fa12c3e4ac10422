package com.github.kr328.clash.design.model

import androidx.databinding.BaseObservable
import com.github.kr328.clash.core.model.Provider

/** A provider row's state: when it was last updated and whether an update is running. */
class ProviderState(
    val provider: Provider,
    var updatedAt: Long,
) : BaseObservable() {
    /**
     * This starts false. Assigning it does not notify observers by itself.
     */
    var updating: Boolean = false
}
