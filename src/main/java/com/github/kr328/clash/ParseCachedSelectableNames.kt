package com.github.kr328.clash

import com.github.kr328.clash.service.model.Profile
import com.github.kr328.clash.service.net.ProtocolInferHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Read the selectable proxy names from the profile's cached config.yaml on the IO dispatcher.
 */
private suspend fun parseCachedSelectableNames(
    activity: ProxyActivity,
    profile: Profile,
): List<String> =
    withContext(Dispatchers.IO) {
        // The path is filesDir/imported/<profile uuid>/config.yaml; this runs on the IO dispatcher
        // because it reads a file.
        ProtocolInferHelper.parseSelectableProxyNames(
            activity.filesDir.resolve("imported")
                .resolve(profile.uuid.toString())
                .resolve("config.yaml"),
        )
    }
