/*
 * Renders tickets as rows with a number and subject, a creation time, a derived status, a preview
 * of the latest message and a close button. The derived status sets the label and decides whether
 * close is offered. Taps on the row or on viewButton go to onItemClick, and close goes to
 * onCloseItemClick.
 */
package com.github.kr328.clash.design.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.github.kr328.clash.network.TicketPresentation
import com.github.kr328.clash.network.TicketStatus
import com.github.kr328.clash.network.TicketsData
import com.twinsoft.nodenow.external.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TicketsDataAdapter(
    private val onItemClick: (TicketsData) -> Unit,
    private val onCloseItemClick: (TicketsData) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val subscriptions = ArrayList<TicketsData>()

    override fun getItemCount(): Int = subscriptions.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as TicketViewHolder
        val ticketsData = subscriptions[position]
        // A missing id becomes 0 and a missing subject becomes empty text, so id 42 with subject
        // Login gives #42 - Login.
        viewHolder.titleTextView.text = "#${ticketsData.id ?: 0} - ${ticketsData.subject ?: ""}"
        val ticketCreationTimeSeconds = ticketsData.created_at ?: 0L
        viewHolder.creationTimeTextView.text = viewHolder.itemView.context.getString(
            R.string.ticket_created_time,
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(Date(ticketCreationTimeSeconds * 1000))
        )
        // Closed takes priority: any nonzero status means Closed, whatever reply_status says. When
        // status is 0, a reply_status of 1 gives Answered and any other value gives Waiting.
        val ticketStatus = when {
            ticketsData.status != 0 -> TicketStatus.Closed
            ticketsData.reply_status == 1 -> TicketStatus.Answered
            else -> TicketStatus.Waiting
        }
        viewHolder.statusTextView.text = viewHolder.itemView.context.getString(
            when(ticketStatus) {
                TicketStatus.Waiting -> R.string.r118_ticket_status_waiting
                TicketStatus.Answered -> R.string.r118_ticket_status_answered
                TicketStatus.Closed -> R.string.r118_ticket_status_closed
            }
        )
        // When message is a collection, only its last element is previewed; an empty collection
        // gives null. A null result from messageValue becomes empty text.
        val messageText = when(val message = ticketsData.message) {
            is Collection<*> -> message.lastOrNull()
            else -> message
        }.let {
            TicketPresentation.messageValue(it)
        }.orEmpty()
            .replace("\\s+".toRegex(), " ")
            .trim()
        // A blank preview is set to GONE, so the row leaves no space for it.
        if (messageText.isNotBlank()) {
            viewHolder.previewTextView.visibility = View.VISIBLE
            viewHolder.previewTextView.text = messageText
        } else {
            viewHolder.previewTextView.visibility = View.GONE
        }
        viewHolder.closeButton.visibility =
            if (ticketStatus == TicketStatus.Closed) View.GONE else View.VISIBLE

        // Listeners are set on every bind because holders are reused, and each listener captures
        // this row's ticketsData.
        viewHolder.itemView.setOnClickListener {
            onItemClick(ticketsData)
        }
        viewHolder.viewButton.setOnClickListener {
            onItemClick(ticketsData)
        }
        viewHolder.closeButton.setOnClickListener {
            onCloseItemClick(ticketsData)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        TicketViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.activity_gondan_item, parent, false)
        )
}
