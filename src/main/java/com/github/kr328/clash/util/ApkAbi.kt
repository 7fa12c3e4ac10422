package com.github.kr328.clash.util

import java.io.File
import java.util.zip.ZipFile

/** Keeps the APK paths that exist as files. */
object ExistingApkFile : (String) -> Boolean {
    override fun invoke(path: String): Boolean = File(path).isFile
}

/** The entry names inside one APK. */
object ApkEntryNames : (String) -> Sequence<String> {
    override fun invoke(path: String): Sequence<String> =
        ZipFile(path).use { zip -> zip.entries().asSequence().map { it.name }.toList() }.asSequence()
}

/** Matches an entry name against the native-library pattern. */
class NativeLibraryMatch(private val pattern: Regex) : (String) -> MatchResult? {
    override fun invoke(name: String): MatchResult? = pattern.matchEntire(name)
}

/** The ABI directory captured by the pattern. */
object MatchedAbi : (MatchResult) -> String? {
    override fun invoke(match: MatchResult): String? = match.groupValues.getOrNull(1)
}
