package com.github.kr328.clash.service.remote

/** What the bound service hands the app: its clash and profile managers. */
interface IRemoteService {
    fun clash(): IClashManager
    fun profile(): IProfileManager
}
