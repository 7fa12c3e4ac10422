package com.github.kr328.clash.service

/** What recovery changes in the selection after repeated failures. */
enum class RecoverySelection { None, RestorePurpose, RecoverAuto }
