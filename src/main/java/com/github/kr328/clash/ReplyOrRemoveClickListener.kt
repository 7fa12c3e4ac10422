/*
 * Handles two different click actions, chosen by classId. With 0 it sends the text of an EditText
 * as a reply to the ticket whose id is in the TicketDetailActivity intent. With any other value it
 * removes one item from an EditableTextListAdapter. A reply is encoded character by character and
 * sent through ApiFallbackManager in a coroutine. The code then switches to the main thread for
 * toasts and to clear the field, and calls refreshData on the activity only on success.
 */
package com.github.kr328.clash

import android.view.View
import android.widget.EditText
import android.widget.Toast

import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.design.adapter.EditableTextListAdapter
import com.github.kr328.clash.network.ApiFallbackManager
import com.github.kr328.clash.network.PublicResponse

import com.google.gson.Gson

import java.net.URLEncoder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * For classId 0, target must be the reply EditText and extra the TicketDetailActivity. For any
 * other classId, target must be an EditableTextListAdapter and extra the item to remove. A wrong
 * type makes the casts in onClick throw ClassCastException.
 */
class ReplyOrRemoveClickListener(
    private val target: Any,
    private val classId: Int,
    private val extra: Any
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (classId) {
            0 -> {
                val editText = target as EditText
                val text = editText.getText().toString()
                if (text.length != 0) {
                    val map = mutableMapOf<String, String>()
                    val activity = extra as TicketDetailActivity
                    // If the "ticketid" extra is missing, the id falls back to 0, and that 0 is
                    // still sent as the reply id.
                    val ticketId = activity.getIntent().getIntExtra("ticketid", 0)
                    var encoded = ""
                    // Same encoding as the inline reply: letters, digits and U+4E00 to U+9FFF are
                    // kept, and everything else, whitespace too, is URL-encoded as UTF-8.
                    for (index in 0 until text.length) {
                        val char = text.get(index)
                        // Worked example: "hi, 你好" becomes "hi%2C+你好". The comma becomes %2C, the
                        // space becomes "+", and the letters and CJK characters are kept as they
                        // are.
                        encoded += if (char.isWhitespace()) {
                            URLEncoder.encode(char.toString(), "UTF-8")
                        } else {
                            // 汉字与字母数字原样保留，其余字符按 UTF-8 编码
                            if (!char.isLetterOrDigit() && char !in '\u4E00'..<'\uA000') {
                                URLEncoder.encode(char.toString(), "UTF-8")
                            } else {
                                char.toString()
                            }
                        }
                    }
                    map["message"] = encoded
                    map["id"] = ticketId.toString()

                    GlobalScope.launch {
                        // This runs on GlobalScope's default dispatcher, not the main thread. A
                        // null response is handled the same way as an unsuccessful HTTP status.
                        val response = ApiFallbackManager.executeWithFallback("CN_API_FALLBACK", false, true, null, true) { api ->
                            api.replyTicket(PreferenceManager.getLoginauthData(), map)
                        }

                        val mainDispatcher = Dispatchers.Main
                        // On failure the error body is read once with string() and parsed as
                        // PublicResponse, so the server's own message can appear in the toast.
                        if (response == null || !response.isSuccessful) {
                            val errorBody = response?.errorBody()?.string()
                            // A body that is not JSON gets the simple failure toast too.
                            val errorResponse = errorBody?.let {
                                runCatching { Gson().fromJson(it, PublicResponse::class.java) }.getOrNull()
                            }
                            if (errorResponse != null) {
                                if (errorResponse.message != null) {
                                    withContext(mainDispatcher) {
                                        Toast.makeText(
                                            activity,
                                            activity.getString(
                                                com.twinsoft.nodenow.external.R.string.toast_reply_failed,
                                                errorResponse.message
                                            ),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            } else {
                                withContext(mainDispatcher) {
                                    Toast.makeText(
                                        activity,
                                        activity.getString(com.twinsoft.nodenow.external.R.string.toast_reply_failed_simple),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        } else {
                            withContext(mainDispatcher) {
                                Toast.makeText(
                                    activity,
                                    activity.getString(com.twinsoft.nodenow.external.R.string.toast_reply_success),
                                    Toast.LENGTH_SHORT
                                ).show()
                                // The field is cleared only after a successful reply, on the main
                                // thread, so text that failed to send stays in the field for
                                // another try.
                                editText.setText("")
                            }
                            // This is called only after a successful reply, after the main-thread
                            // block has finished.
                            activity.refreshData()
                        }
                    }
                }
            }
            else -> {
                val adapter = target as EditableTextListAdapter
                // indexOf compares with equals, so if there are duplicates only the first equal
                // entry is removed. An item that is not found leaves both the list and the adapter
                // unchanged.
                val index = adapter.values.indexOf(extra)
                if (index >= 0) {
                    adapter.values.removeAt(index)
                    // Passing the same index to notifyItemRemoved right after removeAt keeps the
                    // RecyclerView in step with values.
                    adapter.notifyItemRemoved(index)
                }
            }
        }
    }
}
