/*
 * Runs the invitation screen. It shows a looping gift animation, or a static fallback view when
 * the animation cannot load, and lets the user generate, list and share invite codes. Generating a
 * code calls the API on the IO dispatcher and, on success, reloads the list through
 * requestInviteData. requestInviteData parses the registered count and the codes from JSON and
 * adds one row per code. Every share path ends in showDiag, which joins the configured
 * registration URL and a code and offers to share or copy the text. Both network calls use the
 * static LoadingDialog.dialog slot, so only one loading dialog is shown at a time, and each call
 * clears that slot before dismissing the dialog.
 */
package com.github.kr328.clash.design

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.github.kr328.clash.InvitationActivity
import com.github.kr328.clash.design.databinding.ActivityInvitationBinding
import com.github.kr328.clash.design.databinding.ActivityInviteItemBinding
import com.github.kr328.clash.design.ui.ToastDuration
import com.github.kr328.clash.design.util.applyFrom
import com.github.kr328.clash.design.util.root
import com.github.kr328.clash.design.util.showCustomDialog
import com.github.kr328.clash.network.ApiFallbackManager
import com.github.kr328.clash.network.PublicResponse
import com.github.kr328.clash.utity.LoadingDialog
import com.google.gson.Gson
import com.twinsoft.nodenow.external.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject

class InvitationDesign(context: InvitationActivity) :

    Design<Any>(context) {

    /**
     * Assigned in init from the inflated binding, so it is ready once construction finishes.
     */
    override val root: View


    val binding = ActivityInvitationBinding
        .inflate(context.layoutInflater, context.root, false)


    /**
     * Holds the first non-empty code from the latest list load. It stays empty until a load
     * returns a code, and then the share button shares the bare registration URL (see showDiag).
     */
    var firstLink = ""
    init {
        binding.self = this

        root = binding.root

        binding.activityBarLayout.applyFrom(context)
        val lottieAnimationView = binding.giftIcon

        // The listener catches errors that Lottie reports while it loads the animation. The
        // try/catch below catches a missing asset right away.
        lottieAnimationView.setFailureListener { error -> showLottieFallback(lottieAnimationView, error) }

        try {
            // The asset is opened and closed at once only to see whether it exists. A missing file
            // throws here, so the fallback view is shown before setAnimation runs.
            lottieAnimationView.context.assets.open("3c972c0e.json").use { }
            lottieAnimationView.visibility = View.VISIBLE           // 显示 Lottie 播放器
            binding.giftIconFallback.visibility = View.GONE         // 隐藏备用视图

            lottieAnimationView.setAnimation("3c972c0e.json")      // 加载 Lottie 动画
            lottieAnimationView.repeatCount = LottieDrawable.INFINITE  // 设置无限循环
            lottieAnimationView.playAnimation()                     // 启动循环播放动画
        } catch (error: Throwable) {
            showLottieFallback(lottieAnimationView, error)
        }

        binding.CreatenewInvitecodeButton.setOnClickListener {
            val loadingMessage = context.getString(R.string.loading_generating)
            // If a loading dialog is already showing, it is reused instead of stacking a second
            // one. The message set here then appears only on a newly created dialog.
            if (LoadingDialog.dialog == null) {
                val view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null)
                val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
                val loadingTextView = view.findViewById<TextView>(R.id.loadingMessage)
                loadingTextView.text = loadingMessage
                val builder = AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setView(view)
                LoadingDialog.dialog = builder.create().apply { show() }
            }

            val mainScope = CoroutineScope(Dispatchers.IO)
            mainScope.launch {
                val response = ApiFallbackManager.executeWithFallback<ResponseBody>("CN_API_FALLBACK", false, true, null, true) { service ->
                    service.saveInvite(PreferenceManager.getLoginauthData())
                }
                
                // The slot is read and cleared first, so the next request builds a fresh dialog.
                // dismiss can throw IllegalArgumentException when the dialog's window is no longer
                // attached, and that exception is swallowed.
                withContext(Dispatchers.Main) {
                    val dialog = LoadingDialog.dialog
                    LoadingDialog.dialog = null
                    dialog?.let {
                        try { it.dismiss() } catch (e: IllegalArgumentException) {}
                    }
                }

                if (response != null && response.isSuccessful) {
                    // Only success matters here, so the body is closed unread. The list is then
                    // reloaded on the main thread so the new code shows up.
                    response.body()?.close()
                    withContext(Dispatchers.Main) { requestInviteData() }
                } else {
                    // The error body is read once; it holds a PublicResponse JSON whose message
                    // goes into the toast. If it parses but has no message, no toast is shown at
                    // all; a body that is not JSON, such as a gateway's HTML page, shows the plain
                    // failure toast.
                    val errorStr = response?.errorBody()?.string()
                    // Parsing is wrapped in runCatching, so malformed JSON gives null and falls
                    // through to the plain failure toast.
                    val publicResponse = errorStr?.let { runCatching { Gson().fromJson(it, PublicResponse::class.java) }.getOrNull() }
                    if (publicResponse != null) {
                        publicResponse.message?.let { errorMessage ->
                            withContext(Dispatchers.Main) {
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.toast_generate_failed, errorMessage),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            Toast.makeText(context, context.getString(R.string.toast_generate_failed_simple), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
        binding.shareLinkButton.setOnClickListener{
            showDiag(firstLink)
        }

    }

    /**
     * Can be reached from the failure listener or from the catch in init. It stops the animation,
     * hides the Lottie view and shows the static fallback view.
     */
    fun showLottieFallback(view: LottieAnimationView, error: Throwable) {
        Log.w("InvitationDesign", "Unable to load Lottie asset 3c972c0e.json: ${error.javaClass.simpleName}")
        view.cancelAnimation()
        view.visibility = View.GONE
        binding.giftIconFallback.visibility = View.VISIBLE
    }




/**
 * Shows the loading dialog, fetches the invite list and rebuilds the rows on the main thread. It
 * also records the first code in firstLink, which the share button uses.
 */
fun requestInviteData() {
    // 显示加载对话框
    val context = this.context
    val loadingMessage = context.getString(R.string.loading_fetching)
    if (LoadingDialog.dialog == null) {
        val view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null)
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
        val loadingTextView = view.findViewById<TextView>(R.id.loadingMessage)
        loadingTextView.text = loadingMessage
        val builder = AlertDialog.Builder(context)
            .setCancelable(false)
            .setView(view)
        LoadingDialog.dialog = builder.create().apply { show() }
    }
    // The count is reset to 0 before the request. If the request fails or the response has no stat
    // array, the screen keeps showing 0.
    binding.setInviteZhucenum(context.getString(R.string.invite_count_format, 0))
    val mainScope = CoroutineScope(Dispatchers.IO)
    mainScope.launch {
        val response = ApiFallbackManager.executeWithFallback<ResponseBody>("CN_API_FALLBACK", false, true) { service ->
            service.getInviteListRaw(PreferenceManager.getLoginauthData())
        }

        withContext(Dispatchers.Main) {
            val dialog = LoadingDialog.dialog
            LoadingDialog.dialog = null
            dialog?.let {
                try { it.dismiss() } catch (e: IllegalArgumentException) {}
            }
        }

        // On a failed or null response it returns quietly, and the rows from the last load stay on
        // screen.
        if (response == null || !response.isSuccessful) return@launch

        val body = response.body() ?: return@launch
        // string() reads the whole body and closes it, so it can be read only once.
        val jsonStr = body.string()

        try {
            val root = JSONObject(jsonStr)
            val data = root.optJSONObject("data") ?: return@launch

            // 1. Parse statistics for registered count
            val stat = data.optJSONArray("stat")
            if (stat != null) {
                // The first element of stat is the registered count. For example, stat [5] shows
                // 5, and an empty array falls back to 0.
                val zhucenum = stat.optInt(0, 0)  // Get first element from 'stat' array
                withContext(Dispatchers.Main) {
                    binding.setInviteZhucenum(context.getString(R.string.invite_count_format, zhucenum))
                }
            }

            // 2. Parse the codes list
            val codes = data.optJSONArray("codes")
            val inviteCodes = mutableListOf<String>()
            if (codes != null) {
                for (i in 0 until codes.length()) {
                    val item = codes.optJSONObject(i)
                    val code = item?.optString("code")
                    // Entries without a code, or with an empty one, are skipped, so inviteCodes indices
                    // can differ from codes indices.
                    if (!code.isNullOrEmpty()) inviteCodes.add(code)
                }
            }

            withContext(Dispatchers.Main) {
                // Old rows are removed first, so reloading after a new code is generated does not
                // duplicate entries.
                binding.container.removeAllViews()
                val inflater = LayoutInflater.from(context)

                for ((index, inviteCode) in inviteCodes.withIndex()) {
                    // firstLink changes only when at least one code is present. An empty list
                    // leaves the earlier value in place.
                    if (index == 0 ) firstLink = inviteCode
                    val itemBinding = ActivityInviteItemBinding.inflate(inflater, context.root, false)
                    itemBinding.nameTextView.text = inviteCode

                    // Both the item and its copy button open the share dialog
                    itemBinding.planitemFrameLayout.setOnClickListener {
                        // The click handler hands showDiag to the main dispatcher, which is the
                        // thread that builds and shows the dialog.
                        GlobalScope.launch {
                            withContext(Dispatchers.Main) { showDiag(code = inviteCode) }
                        }
                    }
                    itemBinding.copyInvitecodeButton.setOnClickListener {
                        GlobalScope.launch {
                            withContext(Dispatchers.Main) { showDiag( code = inviteCode) }
                        }
                    }
                    binding.container.addView(itemBinding.root)
                }
            }
        } catch (e: Exception) {
            // Parse errors are only printed. Any UI updates made before the error, such as the
            // count, stay on screen.
            println("INVITE parse error: ${e.message}")
        }
    }
}

    /**
     * Builds one share text from the configured registration URL and the code, then offers two
     * actions in a dialog: share it through the system chooser, or copy it.
     */
    fun showDiag( code: String){
        // A null registration URL is treated as an empty string.
        val mainregisterURL = PreferenceManager.getConfigFromPreferences().mainregisterURL ?: ""
        // The code is appended directly to the URL. For example, base "B" with code "ABC" gives
        // "BABC", and an empty code gives just "B".
        val fullUrl = if (code.isNotEmpty()) "$mainregisterURL$code" else mainregisterURL
        val shareMessage = context.getString(R.string.invite_share_message, fullUrl, code)

        showCustomDialog(
            context,
            title = context.getString(R.string.dialog_share_title),
            message = shareMessage,
            positiveText = context.getString(R.string.btn_share_now),
            negativeText = context.getString(R.string.btn_copy_referral),

            onPositive = {
                launch {
                    // ACTION_SEND with text/plain lets any app that accepts plain text receive the
                    // whole share message.
                    val shareIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_TEXT, shareMessage)
                        type = "text/plain"
                    }

                    // Create chooser and launch the share intent
                    val chooser = Intent.createChooser(shareIntent, context.getString(R.string.share_with_friends))
                    // createChooser makes the system show the app picker with the given title.
                    context.startActivity(chooser)
                }
            },
            onNegative = {
                launch{
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The whole share message is copied, not just the code, so the pasted text
                    // matches what Share would send.
                    val clip = ClipData.newPlainText("Label", shareMessage)
                    clipboard.setPrimaryClip(clip)
                    showToast(context.getString(R.string.toast_copied_to_clipboard), ToastDuration.Long)
                }

            }
        )
    }
}
