/*
 * Shows the logged-in user's tickets in a list built by the base list class. From that list the
 * user can open a ticket's details, close a ticket after confirming, or start a new ticket. The
 * base class calls loadData to fetch the list, and both a successful close and a new-ticket screen
 * returning the expected result call refreshData to reload it. The header button and the
 * empty-state button both go through openNewTicket, which uses one timestamp field to ignore
 * repeated taps.
 */
package com.github.kr328.clash

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.SystemClock
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.github.kr328.clash.design.BaseListActivity
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.design.adapter.TicketsDataAdapter
import com.github.kr328.clash.design.util.showCustomDialog
import com.github.kr328.clash.network.ApiFallbackManager
import com.github.kr328.clash.network.TicketsData
import com.github.kr328.clash.network.TicketsResponse
import com.github.kr328.clash.utity.LoadingDialog
import com.twinsoft.nodenow.external.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response

class GongdanActivity : BaseListActivity<TicketsData>() {


    /**
     * Elapsed-realtime milliseconds of the last new-ticket launch that went through. It starts at
     * 0, so the first tap passes the 700 ms check.
     */
    private var lastNewTicketLaunchAt = 0L

    override suspend fun loadData(onResult: (List<TicketsData>?, Throwable?) -> Unit) {
        val response: Response<TicketsResponse>? =
            ApiFallbackManager.executeWithFallback("CN_API_FALLBACK", forwardSuccessResponse = true, suppressLogoutOnAuthFail = true) { service ->
                service.getTickets(PreferenceManager.getLoginauthData())
            }

        if (response?.isSuccessful == true) {
            // A successful response whose body or data is null gives an empty list, so the empty
            // state shows.
            val ticketsList = response.body()?.data ?: emptyList()
            onResult(ticketsList, null)
        } else {
            // Switches to the main thread before showing the Toast.
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    this@GongdanActivity,
                    getString(R.string.toast_load_failed, getString(R.string.my_tickets)),
                    Toast.LENGTH_SHORT
                ).show()
            }
            // A failed request also reports an empty list with no Throwable, so after the Toast
            // the caller treats it the same as having no tickets.
            onResult(emptyList(), null)
        }
    }

    override fun emptyStateTitle(): String = getString(R.string.ticket_empty_title)
    override fun emptyStateDescription(): String = getString(R.string.ticket_empty_description)
    override fun emptyStateButtonText(): String = getString(R.string.ticket_empty_action)

    override fun onEmptyStateButtonClick() {
        openNewTicket()
    }

    /**
     * Adds a "new ticket" button to the top-end corner of the activity bar layout. If mainBinding
     * or its bar layout is null, the safe calls skip the add and the button never appears.
     */
    override fun onCreate() {
        referTitle(getString(R.string.my_tickets))
        val btn = Button(this)
        btn.text = getString(R.string.new_ticket)

        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.END or Gravity.TOP
        ).apply {
            // These margins are raw pixel values, not dp.
            marginEnd = 16
            topMargin = 16
        }

        btn.layoutParams = params
        val pressedColors = intArrayOf(android.R.attr.state_pressed)
        val defaultColors = intArrayOf(ContextCompat.getColor(this, R.color.blue))
        // Only a pressed state is listed, so its blue is also the default color, and the tint is
        // blue whether the button is pressed or not.
        val colorStateList = ColorStateList(arrayOf(pressedColors), defaultColors)
        btn.backgroundTintList = colorStateList

        btn.setOnClickListener {
            openNewTicket()
        }

        mainBinding?.activityBarLayout?.addView(btn)



    }

    override fun createAdapter(): RecyclerView.Adapter<*> =
        TicketsDataAdapter({ ticket ->
            val intent = Intent(this, TicketDetailActivity::class.java)
            // A ticket with a null id is sent as 0.
            intent.putExtra("ticketid", ticket.id ?: 0)
            startActivity(intent)
        },
            onCloseItemClick = { ticket ->
                showCustomDialog(
                    this,
                    title = getString(R.string.dialog_title_notice),
                    message = getString(R.string.dialog_close_ticket_confirm),
                    positiveText = getString(R.string.btn_ok),
                    negativeText = getString(R.string.btn_cancel),
                    onPositive = {
                        // PositiveButton 点击时，调用关闭工单 API，完成后关闭 LoadingDialog
                        CoroutineScope(Dispatchers.IO).launch {
                            // The close request body carries only the ticket id, with 0 used when
                            // the id is null.
                            val bodyData = mutableMapOf<String, Any>(
                                "id" to (ticket.id ?: 0)
                            )
                            val response: Response<ResponseBody>? =
                                ApiFallbackManager.executeWithFallback("CN_API_FALLBACK", true, true) { service ->
                                    val loginauthData = PreferenceManager.getLoginauthData()
                                    service.closeTicket(loginauthData, bodyData)
                                }
                            // The loading dialog is dismissed whether the close request succeeds
                            // or fails, before either Toast is shown.
                            withContext(Dispatchers.Main) { LoadingDialog.dismiss() }
                            if (response?.isSuccessful == true) {
                                withContext(Dispatchers.Main) {
                                    Toast.makeText(
                                        this@GongdanActivity,
                                        getString(R.string.toast_closed_success),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                                // Reloads the list so the closed ticket's new state appears.
                                refreshData()
                            } else {
                                withContext(Dispatchers.Main) {
                                    Toast.makeText(
                                        this@GongdanActivity,
                                        getString(R.string.toast_close_failed),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }

                    },
                    onNegative = {
                    }
                )
            })

    /**
     * Registered in a property initializer, so the launcher exists while the activity is being
     * constructed. The Activity Result API requires registration before the activity is started.
     */
    val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
            object : ActivityResultCallback<ActivityResult> {

                override fun onActivityResult(result: ActivityResult) {
                    if (result.resultCode == Activity.RESULT_OK) {
                        val resultData: String? = result?.data?.getStringExtra("resultKey")

                        println("registerForActivityResult : resultData : " + resultData + ' ')
                        // Reloads only when the result is RESULT_OK and the "resultKey" extra
                        // equals this exact string. Every other result is ignored.
                        if (resultData == "shuaxin") {
                            // 刷新工单列表
                            refreshData()
                        }
                    }
                }
            })

    // 防止短时间内重复打开新建工单页面
    private fun openNewTicket() {
        // Drops taps that arrive while the activity is finishing or already destroyed.
        if (isFinishing || isDestroyed) return

        val now = SystemClock.elapsedRealtime()
        // For example, with taps at 10,000 ms and 10,500 ms, the gap is 500, which is under 700,
        // so the second tap is ignored. A tap at 10,800 ms passes because its gap is 800. The
        // timestamp changes only when a launch goes through, so ignored taps do not extend the
        // window.
        if (now - lastNewTicketLaunchAt < 700) return
        lastNewTicketLaunchAt = now

        val intent = Intent(this@GongdanActivity, NewGongdanActivity::class.java)
        resultLauncher.launch(intent)
    }
}
