package com.github.kr328.clash.utity

import androidx.appcompat.app.AlertDialog

object LoadingDialog {
    /**
     * One process-wide slot, so it holds at most one dialog at a time.
     */
    var dialog: AlertDialog? = null
}
