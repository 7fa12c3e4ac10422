package com.github.kr328.clash.service.clash.module

import java.io.File

private suspend fun loadConfigurationDirectory(module: ConfigurationModule, directory: File) {
    // Loading is delegated wholesale; any failure from loadProfile propagates to the caller.
    module.loadProfile(directory)
}
