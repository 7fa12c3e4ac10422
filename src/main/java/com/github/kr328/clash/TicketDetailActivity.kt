/*
 * Shows the messages of the one ticket chosen by the "ticketid" intent extra, with a bar pinned to
 * the bottom. The bar either takes a reply or shows a closed notice. loadData fetches the ticket
 * through ApiFallbackManager and returns early on failure. Otherwise, on the main thread, it marks
 * the ticket as read in the notice preferences, sets the title, and builds the bottom bar based on
 * status. It then passes the message list to the callback. A reply uses the same character
 * encoding as ReplyOrRemoveClickListener and calls refreshData on success. Both kinds of bar are
 * kept above the keyboard and system bars by a window-insets listener.
 */
package com.github.kr328.clash

import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView

import com.github.kr328.clash.design.BaseListActivity
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.design.adapter.TicketDetailAdapter
import com.github.kr328.clash.network.ApiFallbackManager
import com.github.kr328.clash.network.PublicResponse
import com.github.kr328.clash.network.TicketMessage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TicketDetailActivity : BaseListActivity<TicketMessage>() {
    /**
     * Holds the root of the bottom bar that is currently shown. While it is non-null, the reply
     * bar is not built again. The closed branch removes the old root from its parent before it
     * stores a new one here.
     */
    var inputRootView: FrameLayout? = null

    override fun createAdapter(): RecyclerView.Adapter<*> {
        // The adapter gets an empty lambda, so that callback does nothing in this screen.
        return TicketDetailAdapter {}
    }
    override fun shouldShowBottomNavigation(): Boolean = false

    override suspend fun loadData(callback: (List<TicketMessage>?, Throwable?) -> Unit) {
        val context: TicketDetailActivity = this
        // If the extra is missing this falls back to 0. The send-button listener below captures
        // the same value.
        val ticketID = getIntent().getIntExtra("ticketid", 0)
        // A null response or an HTTP failure reports a Throwable through the callback and returns
        // before any title or bar code runs.
        val response = ApiFallbackManager.executeWithFallback("CN_API_FALLBACK", false, true) { api ->
            api.getTicketsByTID(PreferenceManager.getLoginauthData(), ticketID)
        }
        if (response == null || !response.isSuccessful) {
            callback(null, Throwable("load failed"))
            return
        } else {
            withContext(Dispatchers.Main) {
                val ticket = response.body()?.data
                // The ticket is marked as read only when the account is not blank, the id and
                // updated_at are both present, and reply_status is 1.
                val uiItemId = ticket?.id?.toString()
                val uiNewUpdateTs = ticket?.updated_at?.toLong()
                val account = NoticeCenterState.account()
                if (account.isNotBlank() && uiItemId != null && uiNewUpdateTs != null && ticket.reply_status == 1) {
                    // Example: account "u1", id 42 and updated_at 1700 give "ticket:u1:42:1700".
                    // Because updated_at is part of the key, a ticket that changes later gets a
                    // new key that is not yet in the read set.
                    val uiKey = "ticket:$account:$uiItemId:$uiNewUpdateTs"
                    // Set plus returns a new set made of the stored keys and uiKey, and adding a
                    // key that is already there changes nothing. apply() writes asynchronously,
                    // and publish runs after the edit is queued.
                    val uiReadSet = PreferenceManager.getReadExtraNoticeKeys() + uiKey
                    PreferenceManager.noticeUiPrefs.edit()
                        .putStringSet("read_extras", uiReadSet)
                        .apply()
                    NoticeCenterState.publish()
                }
                // If the body or its data is null, the title is set to an empty string.
                val tmpSubject = ticket?.subject ?: ""
                context.referTitle(tmpSubject)
            }
            // The body is read again here. Only a status of exactly 0 builds the reply bar; any
            // other status, or a missing body, goes to the closed-notice branch.
            if (response.body()?.data?.status == 0) {
                withContext(Dispatchers.Main) {
                    // This check keeps repeated loadData calls, such as those after refreshData,
                    // from stacking a second reply bar onto mainview.
                    if (inputRootView == null) {
                        // 隐藏底部导航
                        context.mainBinding?.bottomNavContainer?.visibility = View.GONE

                        // The root fills the parent so that its children can be placed by gravity:
                        // the separator at the top and the input bar at the bottom.
                        val root = FrameLayout(context)
                        root.layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                        inputRootView = root

                        val sep = View(context)
                        sep.layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            dpToPx(context, 1),
                            Gravity.TOP
                        )
                        sep.setBackgroundColor(context.getColor(android.R.color.darker_gray))

                        val inputBar = LinearLayout(context)
                        inputBar.orientation = LinearLayout.HORIZONTAL
                        // dpToPx truncates, so at a density of 2.75 each 8dp padding becomes 22px.
                        inputBar.setPadding(dpToPx(context, 8), dpToPx(context, 8), dpToPx(context, 8), dpToPx(context, 8))
                        val lpBar = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            Gravity.BOTTOM
                        )
                        // This 12dp base must match the value the insets listener adds to,
                        // otherwise the first inset update would move the bar.
                        lpBar.bottomMargin = dpToPx(context, 12)
                        inputBar.layoutParams = lpBar
                        inputBar.setBackgroundColor(context.getColor(com.twinsoft.nodenow.external.R.color.nn_surface))

                        val editText = EditText(context)
                        editText.hint = context.getString(com.twinsoft.nodenow.external.R.string.hint_reply_ticket)
                        editText.setHintTextColor(context.getColor(com.twinsoft.nodenow.external.R.color.gray))
                        editText.textSize = 14f
                        editText.setTextColor(context.getColor(com.twinsoft.nodenow.external.R.color.nn_ink))
                        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                        editText.maxLines = 1
                        // A width of 0 with weight 1 lets the EditText take all the width the
                        // button leaves free.
                        editText.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)

                        val sendButton = Button(context)
                        sendButton.text = context.getString(com.twinsoft.nodenow.external.R.string.btn_reply)
                        sendButton.setTextColor(context.getColor(com.twinsoft.nodenow.external.R.color.nn_brand_ink))
                        sendButton.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        ViewCompat.setBackgroundTintList(
                            sendButton,
                            ContextCompat.getColorStateList(context, com.twinsoft.nodenow.external.R.color.blue)
                        )

                        inputBar.addView(editText)
                        inputBar.addView(sendButton)
                        root.addView(sep)
                        root.addView(inputBar)
                        context.mainBinding?.mainview?.addView(root)

                        // 输入栏跟随键盘与系统栏上移
                        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
                            val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
                            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                            // Worked example at density 2.75: with the keyboard closed and a 63px
                            // navigation bar, bottom is 63 and the margin is 33+63=96px. With a
                            // 900px keyboard, bottom is 900 and the margin is 933px.
                            val bottom = maxOf(bars.bottom, ime.bottom)
                            val lp = inputBar.layoutParams as FrameLayout.LayoutParams
                            lp.bottomMargin = dpToPx(context, 12) + bottom
                            inputBar.layoutParams = lp
                            // The insets are returned unconsumed, so other views in the hierarchy
                            // still receive them.
                            insets
                        }
                        // Requesting insets makes the listener run now, instead of waiting for the
                        // next keyboard or system-bar change.
                        ViewCompat.requestApplyInsets(root)

                        sendButton.setOnClickListener {
                            // The text is read when the button is clicked. ticketID is the value
                            // captured when this bar was built.
                            val input = editText.text.toString()
                            // Empty input sends nothing.
                            if (input.isNotEmpty()) {
                                GlobalScope.launch {
                                    val resp = ApiFallbackManager.executeWithFallback("CN_API_FALLBACK", false, true, null, true) { api ->
                                        api.replyTicket(PreferenceManager.getLoginauthData(), mapOf(
                                            "message" to input.fold(StringBuilder()) { acc, ch ->
                                                acc.apply {
                                                    when {
                                                        // Whitespace is encoded too, so "a b" is sent as
                                                        // "a+b".
                                                        ch.isWhitespace() -> append(java.net.URLEncoder.encode(ch.toString(), "UTF-8"))
                                                        ch.isLetterOrDigit() || (ch >= '\u4E00' && ch < '\uA000') -> append(ch)
                                                        else -> append(java.net.URLEncoder.encode(ch.toString(), "UTF-8"))
                                                    }
                                                }
                                            }.toString(),
                                            "id" to ticketID.toString()
                                        ))
                                    }
                                    // On success the toast and the cleared field are handled on
                                    // the main thread. refreshData runs after that block, still in
                                    // the coroutine.
                                    if (resp != null && resp.isSuccessful) {
                                        withContext(Dispatchers.Main) {
                                            Toast.makeText(context, context.getString(com.twinsoft.nodenow.external.R.string.toast_reply_success), Toast.LENGTH_SHORT).show()
                                            editText.setText("")
                                        }
                                        context.refreshData()
                                    } else {
                                        // The error body is readable only once. A non-JSON body
                                        // gets the simple failure toast.
                                        val errorText = resp?.errorBody()?.string()
                                        val errorResponse = errorText?.let {
                                            runCatching { com.google.gson.Gson().fromJson(it, PublicResponse::class.java) }.getOrNull()
                                        }
                                        if (errorResponse != null) {
                                            if (errorResponse.message != null) {
                                                withContext(Dispatchers.Main) {
                                                    Toast.makeText(context, context.getString(com.twinsoft.nodenow.external.R.string.toast_reply_failed, errorResponse.message), Toast.LENGTH_SHORT).show()
                                                }
                                            }
                                        } else {
                                            withContext(Dispatchers.Main) {
                                                Toast.makeText(context, context.getString(com.twinsoft.nodenow.external.R.string.toast_reply_failed_simple), Toast.LENGTH_SHORT).show()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // 已关闭
                withContext(Dispatchers.Main) {
                    // Views are only added when the activity is still alive, so a late response
                    // does not build UI on a finishing or destroyed activity.
                    if (!context.isFinishing && !context.isDestroyed) {
                        // Whatever bar is shown now, either the reply bar or an earlier notice, is
                        // removed first. This branch rebuilds the notice on every load, so without
                        // the removal the notices would stack.
                        inputRootView?.let { old ->
                            val parent = old.parent
                            if (parent is ViewGroup) parent.removeView(old)
                        }
                        context.mainBinding?.bottomNavContainer?.visibility = View.GONE
                        val root = FrameLayout(context)
                        root.layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                        inputRootView = root
                        val bar = FrameLayout(context)
                        bar.setBackgroundColor(context.getColor(com.twinsoft.nodenow.external.R.color.nn_surface))
                        val lp2 = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            Gravity.BOTTOM
                        )
                        // This uses the same 12dp base that the insets listener below adds the
                        // system-bar or keyboard height to.
                        lp2.bottomMargin = dpToPx(context, 12)
                        bar.layoutParams = lp2
                        val label = TextView(context)
                        label.text = context.getString(com.twinsoft.nodenow.external.R.string.r118_ticket_closed_notice)
                        label.gravity = Gravity.CENTER
                        label.setPadding(dpToPx(context, 16), dpToPx(context, 14), dpToPx(context, 16), dpToPx(context, 14))
                        label.setTextColor(context.getColor(com.twinsoft.nodenow.external.R.color.ds_text_2))
                        label.textSize = 14f
                        label.layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        )
                        bar.addView(label)
                        root.addView(bar)
                        context.mainBinding?.mainview?.addView(root)
                        // This applies the same rule as the reply bar: the margin is 12dp plus the
                        // larger of the system-bar and keyboard insets.
                        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
                            val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
                            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                            val bottom = maxOf(bars.bottom, ime.bottom)
                            val lpB = bar.layoutParams as FrameLayout.LayoutParams
                            lpB.bottomMargin = dpToPx(context, 12) + bottom
                            bar.layoutParams = lpB
                            insets
                        }
                        ViewCompat.requestApplyInsets(root)
                    }
                }
            }
        }
        // This runs after either branch. It passes the body's message list, which is null when the
        // body or its data is missing, with no error.
        callback(response?.body()?.data?.message, null)
    }

    /**
     * This override is empty, so no extra work is done at creation.
     */
    override fun onCreate() {}

    /**
     * The conversion truncates toward zero, so at a density of 1.5, 1dp becomes 1px and 12dp
     * becomes 18px.
     */
    private fun dpToPx(context: TicketDetailActivity, dp: Int): Int {
        val density: Float = context.getResources().getDisplayMetrics().density
        return (dp.toFloat() * density).toInt()
    }
}
