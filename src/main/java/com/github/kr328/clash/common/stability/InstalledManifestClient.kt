/*
 * Holds an installed client's version name, version code and revoked keys.
 */
package com.github.kr328.clash.common.stability

data class InstalledManifestClient(val versionName: String, val versionCode: Long, val revokedKeys: String)
