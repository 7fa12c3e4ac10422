/*
 * Copies a workspace into a staging directory under the profile root and checks that it holds
 * config.yaml. It then moves any existing target aside as the backup and renames the staged copy
 * into the target's place.
 */
package com.github.kr328.clash.service

import java.io.File

class ProfilePromotionDirectory(
    profileRoot: File,
    val target: File
) {
    val backup = profileRoot.resolve("previous")
    val staged = profileRoot.resolve("installing")

    fun install(workspace: File) {
        // Each check throws IllegalStateException on false, so a leftover backup or any failed
        // step stops the install before the target is touched.
        check(!backup.exists())
        check(staged.deleteRecursively())
        check(workspace.copyRecursively(staged))
        check(staged.resolve("config.yaml").isFile)
        target.parentFile?.mkdirs()
        // Keep the current directory aside before moving the staged copy in
        if (target.exists()) check(target.renameTo(backup))
        check(staged.renameTo(target))
    }
}
