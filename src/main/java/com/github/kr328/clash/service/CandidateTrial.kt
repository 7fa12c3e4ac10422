package com.github.kr328.clash.service

/** Where a candidate stands in its trial run. */
enum class CandidateTrial { None, Running, Finished }
