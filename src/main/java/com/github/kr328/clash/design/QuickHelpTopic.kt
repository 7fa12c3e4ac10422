package com.github.kr328.clash.design

import androidx.annotation.StringRes
import com.twinsoft.nodenow.external.R

/** The quick-help entries of the support screen, in the order of the "topic" extra (0..3). */
enum class QuickHelpTopic(@StringRes val title: Int, @StringRes val body: Int, @StringRes val action: Int?) {
    /**
     * The order is the "topic" extra, 0..3, so reordering changes which entry each number opens.
     * action is null where a topic has none.
     */
    Connection(R.string.support_topic_connection, R.string.support_topic_connection_body, null),
    Payment(R.string.support_topic_payment, R.string.support_topic_payment_body, R.string.nav_plans),
    Install(R.string.support_topic_install, R.string.support_topic_install_body, R.string.ux_check_update),
    Account(R.string.support_topic_account, R.string.support_topic_account_body, null),
}
