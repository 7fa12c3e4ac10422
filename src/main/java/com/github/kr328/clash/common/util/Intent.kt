package com.github.kr328.clash.common.util

import android.content.Intent
import java.util.UUID

/** Carries a profile's [uuid] as the intent's data, `uuid://<uuid>`. */
fun Intent.setUUID(uuid: UUID): Intent = setData(android.net.Uri.parse("uuid://$uuid"))
