/*
 * Shows web pages in a WebView that has JavaScript and DOM storage on, with a progress bar driven
 * by the chrome client's load progress. browseUrl and browseChat each install their own
 * WebViewClient before loading, so the most recent call decides how links are handled. After
 * browseUrl, only http and https links load in the view. After browseChat, given HTML loads under
 * a base URL, and each link either closes the page, stays inside or is passed to a callback.
 */
package com.github.kr328.clash.design

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.github.kr328.clash.design.databinding.ActivityH5webviewBinding
import com.github.kr328.clash.design.util.layoutInflater
import com.github.kr328.clash.design.util.root
import com.github.kr328.clash.network.ChatwootSupport

/** An in-app web page: a plain URL, or the live-chat page built by [ChatwootSupport]. */
class H5WebViewDesign(context: Context) : Design<Unit>(context) {
    @JvmField
    val binding = ActivityH5webviewBinding.inflate(context.layoutInflater, context.root, false)

    override val root: View
        get() = binding.root

    init {
        binding.setSurface(surface)
        binding.setSelf(this)
        // Script and DOM storage are turned on once here, so they apply to every page either
        // browse method later loads.
        binding.webview.settings.javaScriptEnabled = true
        binding.webview.settings.domStorageEnabled = true
        binding.webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                binding.progressBar.progress = newProgress
                // The bar stays visible while progress is below 100 and hides at 100; at 40 it
                // shows with 40 filled.
                binding.progressBar.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
            }
        }
    }

    fun browseUrl(url: String) {
        // The client is replaced on each call and is set before loadUrl, so the first navigation
        // already goes through it.
        binding.webview.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                // Each new page shows the bar again, since the chrome client hid it when the last
                // page reached 100.
                binding.progressBar.visibility = View.VISIBLE
            }

            // Returning true cancels the load. Any scheme other than http or https, such as a
            // mailto: link, is blocked, and nothing here opens it elsewhere.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                request.url.scheme !in listOf("http", "https")
        }
        binding.webview.loadUrl(url)
    }

    /**
     * Shows [html] as if served from [baseUrl]; pages of the chat host stay inside, the close
     * address ending in [targetOrigin] calls [close], and any other link goes to [openExternal].
     */
    fun browseChat(
        html: String,
        baseUrl: String,
        targetOrigin: String,
        openExternal: (Uri) -> Unit,
        close: () -> Unit,
    ) {
        binding.webview.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                when {
                    // Every address under the close URL is consumed. close runs only for exactly
                    // CLOSE_URL/targetOrigin, so a close link naming another origin is swallowed
                    // without closing.
                    url.startsWith(ChatwootSupport.CLOSE_URL) -> {
                        if (url == "${ChatwootSupport.CLOSE_URL}/$targetOrigin") close()
                    }
                    // False is the one path that lets the WebView itself load the page, and only
                    // when isInternal accepts it against baseUrl.
                    ChatwootSupport.isInternal(baseUrl, url) -> return false
                    else -> openExternal(request.url)
                }
                // True for the close and external branches, so the WebView never navigates to
                // those addresses.
                return true
            }
        }
        // The HTML gets baseUrl as its origin, so relative links resolve against the same base
        // that isInternal compares with.
        binding.webview.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null)
    }
}
