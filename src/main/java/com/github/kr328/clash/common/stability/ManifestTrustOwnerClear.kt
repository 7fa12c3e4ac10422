/*
 * Edit action that wipes all preferences; update then stores a fresh generation.
 */
package com.github.kr328.clash.common.stability

import android.content.SharedPreferences

internal object ManifestTrustOwnerClear : Function1<SharedPreferences.Editor, Unit> {
  override fun invoke(editor: SharedPreferences.Editor) {
    editor.clear()
  }
}
