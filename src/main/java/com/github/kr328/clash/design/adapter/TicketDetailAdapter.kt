/*
 * Shows the messages of one ticket as a chat-style list held in subscriptions. getItemViewType
 * returns 1 for messages whose is_me is true and 0 otherwise, and onCreateViewHolder turns that
 * into a right or left row layout. onBindViewHolder then fills either kind of holder the same way,
 * with linkified message text and a formatted creation time.
 */
package com.github.kr328.clash.design.adapter

import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.text.util.LinkifyCompat
import androidx.recyclerview.widget.RecyclerView
import com.github.kr328.clash.network.TicketMessage
import com.twinsoft.nodenow.external.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TicketDetailAdapter(private val context: Any) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The caller fills this list and the adapter only reads it, so any change must be followed by
     * a notify call.
     */
    val subscriptions = ArrayList<TicketMessage>()

    override fun getItemCount(): Int = subscriptions.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val ticketMessage = subscriptions[position]
        if (holder is RightTicketDetailViewHolder) {
            holder.titleTextView.text = ticketMessage.message ?: ""
            // Links are detected only after the text is set, and LinkMovementMethod is what makes
            // those link spans respond to taps.
            LinkifyCompat.addLinks(holder.titleTextView, Linkify.ALL)
            holder.titleTextView.movementMethod = LinkMovementMethod.getInstance()

            // created_at is taken as seconds and multiplied by 1000 because Date expects
            // milliseconds, so 1000 becomes 1000000 ms. A null falls back to 0, which shows as
            // time zero in the device's zone.
            val creationTimeSeconds = ticketMessage.created_at ?: 0L
            val creationTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(Date(creationTimeSeconds * 1000))
            holder.creationTimeTextView.text = creationTime
        } else if (holder is LeftTicketDetailViewHolder){
            holder.titleTextView.text = ticketMessage.message ?: ""
            LinkifyCompat.addLinks(holder.titleTextView, Linkify.ALL)
            holder.titleTextView.movementMethod = LinkMovementMethod.getInstance()

            val creationTimeSeconds = ticketMessage.created_at ?: 0L
            val creationTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(Date(creationTimeSeconds * 1000))
            holder.creationTimeTextView.text = creationTime
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            1 -> RightTicketDetailViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.activity_item_message_right, parent, false)
            )
            else -> LeftTicketDetailViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.activity_item_message_left, parent, false)
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A null is_me counts as false, so such messages use the left layout.
        return (subscriptions[position].is_me ?: false)
            .let { if (it) 1 else 0 }
    }

}
