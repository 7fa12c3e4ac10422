/*
 * Builds the support hub in code inside a scroll view. It adds one header and details pair per
 * QuickHelpTopic, followed by buttons for chat or a new ticket, ticket history and Telegram.
 * Clicks are handed to the SupportDesign* helpers, each given this design. The header toggle also
 * gets the details and header views it switches. presetTopic selects the single topic that starts
 * open.
 */
package com.github.kr328.clash.design

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.github.kr328.clash.design.databinding.DesignSupportBinding
import com.github.kr328.clash.design.util.applyFrom
import com.github.kr328.clash.design.util.layoutInflater
import com.github.kr328.clash.design.util.root
import com.twinsoft.nodenow.external.R

/** The support hub: quick-help topics, live chat or a ticket, ticket history and Telegram. */
class SupportDesign(
    context: Context,
    presetTopic: Int?,
    chatAvailable: Boolean,
    telegramAvailable: Boolean,
    telegramUrl: String,
) : Design<SupportDesign.Request>(context) {
    enum class Request { Chat, Consult, Tickets, Telegram, Payment, Install }

    private val binding = DesignSupportBinding.inflate(context.layoutInflater, context.root, false)

    override val root: View
        get() = binding.root

    init {
        binding.surface = surface
        binding.activityBarLayout.applyFrom(context)

        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // 16 dp converted to pixels; at density 2.0 that is 32 px, and headers get half of it, 16
        // px, above and below.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        column.setPadding(padding, padding, padding, padding)

        QuickHelpTopic.values().forEach { topic ->
            val header = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
            header.addView(TextView(context).apply {
                setText(topic.title)
                textSize = 16f
                setPadding(0, padding / 2, 0, padding / 2)
            })
            val details = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            details.addView(TextView(context).apply { setText(topic.body) })
            // Only topics with an action get a button; in QuickHelpTopic those are Payment and
            // Install.
            topic.action?.let { action ->
                details.addView(Button(context).apply {
                    setText(action)
                    setOnClickListener { SupportDesignTopicDetailsRequest(this@SupportDesign, topic)() }
                })
            }
            // Compared with the topic's ordinal, so presetTopic 1 opens Payment, while null or an
            // out-of-range value leaves every topic closed.
            val expanded = topic.ordinal == presetTopic
            details.visibility = if (expanded) View.VISIBLE else View.GONE
            // The content description states whether the topic is open, and it is set here for the
            // initial state.
            header.contentDescription = context.getString(
                if (expanded) R.string.extras_help_expanded else R.string.extras_help_collapsed,
                context.getString(topic.title),
            )
            header.setOnClickListener(SupportDesignTopicToggle(details, header, this, topic))
            column.addView(header)
            column.addView(details)
        }

        column.addView(Button(context).apply {
            // Without chat, the same button offers a new ticket, and chatAvailable is also passed
            // to SupportDesignChatRequest.
            setText(if (chatAvailable) R.string.support_chat else R.string.new_ticket)
            setOnClickListener { SupportDesignChatRequest(this@SupportDesign, chatAvailable)() }
        })
        column.addView(Button(context).apply {
            setText(R.string.my_tickets)
            setOnClickListener { SupportDesignTicketsRequest(this@SupportDesign)() }
        })
        column.addView(Button(context).apply {
            text = context.getString(R.string.support_telegram, telegramUrl)
            // When Telegram is unavailable the button stays visible but disabled, and its label
            // still includes telegramUrl.
            isEnabled = telegramAvailable
            setOnClickListener { SupportDesignTelegramRequest(this@SupportDesign)() }
        })

        // Zero height with weight 1 lets content take the space left below the bar in its
        // LinearLayout parent.
        binding.content.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
        binding.content.addView(ScrollView(context).apply { addView(column) })
    }
}
