package com.github.kr328.clash.log

/** The logcat run that collects this process's recent log for the crash screen. */
object SystemLogcat {
    /**
     * -d dumps the current buffer and exits. -s keeps only these two tags.
     */
    val command: Array<String> = arrayOf("logcat", "-d", "-s", "NodeApp", "AndroidRuntime")
}
