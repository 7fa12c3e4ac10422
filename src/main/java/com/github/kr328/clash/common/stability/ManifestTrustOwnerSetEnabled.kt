/*
 * Edit action storing the bootstrap_manifest flag, which snapshots read as enabled.
 */
package com.github.kr328.clash.common.stability

import android.content.SharedPreferences

internal class ManifestTrustOwnerSetEnabled(val value: Boolean) : Function1<SharedPreferences.Editor, Unit> {
  override fun invoke(editor: SharedPreferences.Editor) {
    editor.putBoolean("bootstrap_manifest", value)
  }
}
