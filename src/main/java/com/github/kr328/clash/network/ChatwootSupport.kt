/*
 * Builds a standalone HTML page that loads the Chatwoot web SDK from a configured HTTPS host,
 * restyles the widget's iframes and opens the chat on its own. `html` refuses to run unless
 * `available` accepts the URL and token, and unless `validIdentity` accepts any identity it is
 * given. `uri` is the lenient parser that the other checks share. Inside the page, a 200 ms poll
 * watches the widget's open state and navigates to `CLOSE_URL` plus a suffix once an opened chat
 * is closed. `isInternal` tells whether a second URL is an HTTPS link on the same host as the chat
 * URL.
 */
package com.github.kr328.clash.network

import com.google.gson.Gson
import java.net.URI
import java.net.URISyntaxException
import java.util.regex.Pattern

internal object ChatwootSupport {
    const val CLOSE_URL = "nodeapp-chat-close://close"

    /**
     * Accepts only a parseable URL whose scheme is exactly lowercase "https", with a non-blank
     * host, no user info (so a URL with "user@" before the host is refused) and a non-blank token.
     */
    fun available(url: String?, token: String?): Boolean {
        val uri = uri(url) ?: return false
        return uri.scheme == "https" && !uri.host.isNullOrBlank() &&
            uri.userInfo == null && !token.isNullOrBlank()
    }

    /**
     * Besides the declared `URISyntaxException`, the `require` calls throw
     * `IllegalArgumentException` when the URL or token is unusable, or when a non-null identity
     * fails validation.
     */
    @Throws(URISyntaxException::class)
    fun html(
        url: String,
        token: String,
        identity: ChatIdentity?,
        locale: String,
        pageCss: String,
        closeSuffix: String,
    ): String {
        require(available(url, token))
        val uri = uri(url)!!
        // Keeps only scheme, host and port, so any path, query or fragment in the configured URL
        // is dropped; a port of -1 is left out of the string.
        val baseUrl = URI(uri.scheme, null, uri.host, uri.port, null, null, null).toString()
        val safeIdentity = validIdentity(identity)
        // A supplied but malformed identity aborts the whole call instead of quietly falling back
        // to an anonymous chat.
        require(identity == null || safeIdentity != null)
        val gson = Gson()
        // With no valid identity this is the JSON literal null, so the script's `current` is null
        // and no identity is stored in localStorage.
        val identifier = gson.toJson(safeIdentity?.identifier)
        val openChat = safeIdentity?.let {
            """window.${'$'}chatwoot.setUser(${gson.toJson(it.identifier)}, {identifier_hash:${gson.toJson(it.identifier_hash)}, name:'회원'});"""
        }.orEmpty()
        // Encoded as a JSON string so it can be pasted into the script as a JS string literal; it
        // appends rules that hide branding links and map widget classes onto `--nn-*` custom
        // properties.
        val css = gson.toJson(
            pageCss + """
            .woot--branding, .branding, .powered-by, .branding--link,
            footer a[href*="chatwoot.com"] { display:none !important; }
            .conversation-wrap, .conversation-container, .chat-container {
              background:var(--nn-bg) !important; color:var(--nn-ink) !important; }
            .bg-n-background, .bg-n-solid-1, .bg-n-slate-1, .bg-white {
              background:var(--nn-surface) !important; }
            .text-n-slate-12 { color:var(--nn-ink) !important; }
            .text-n-slate-11 { color:var(--nn-mist) !important; }
            .bg-n-brand, .bg-woot-500, .woot-widget-bubble, .send-button,
            button[type="submit"], .message--outgoing .bubble {
              background:var(--nn-brand) !important; color:var(--nn-brand-ink) !important; }
            .text-n-brand, .text-woot-500 { color:var(--nn-brand) !important; }
            """.trimIndent(),
        )
        // Every interpolated value goes through `gson.toJson`, so it lands as a quoted, escaped JS
        // literal. `styleChat` adds the style once per frame (guarded by the `nn-chat-style` id)
        // and again on each frame load, and the MutationObserver reruns it for frames added later.
        // Frames whose document can't be read are skipped through the catch blocks. The close
        // redirect fires only after `monitorChat` is set in `connect` and the widget has been seen
        // open at least once.
        return """
            <!doctype html><html><head><meta charset="utf-8">
            <meta name="viewport" content="width=device-width,initial-scale=1"></head><body><script>
            window.chatwootSettings={hideMessageBubble:true,darkMode:'auto',locale:${gson.toJson(locale)}};
            var pageStyle=document.createElement('style');
            pageStyle.textContent=${gson.toJson(pageCss)};
            document.head.appendChild(pageStyle);
            function styleChat(){
              try {
                document.querySelectorAll('iframe').forEach(function(frame){
                  function apply(){
                    try {
                      var doc=frame.contentDocument;
                      if(!doc || !doc.head || doc.getElementById('nn-chat-style')) return;
                      var style=doc.createElement('style');
                      style.id='nn-chat-style'; style.textContent=$css;
                      doc.head.appendChild(style);
                    } catch(ignore) {}
                  }
                  if(!frame.dataset.nnStyled){ frame.dataset.nnStyled='1'; frame.addEventListener('load',apply); }
                  apply();
                });
              } catch(ignore) {}
            }
            try { new MutationObserver(styleChat).observe(document.body,{childList:true,subtree:true}); } catch(ignore) {}
            var chatOpened = false;
            var monitorChat = false;
            setInterval(function(){
              if(!monitorChat || !window.${'$'}chatwoot) return;
              if(window.${'$'}chatwoot.isOpen === true) chatOpened = true;
              else if(chatOpened && window.${'$'}chatwoot.isOpen === false){
                chatOpened = false;
                window.location.href=${gson.toJson("$CLOSE_URL/$closeSuffix")};
              }
            },200);
            window.addEventListener('chatwoot:ready',function(){
              styleChat();
              var key='nn_chat_identity', current=$identifier, previous=localStorage.getItem(key);
              function connect(){
                $openChat
                if(current) localStorage.setItem(key,current);
                window.${'$'}chatwoot.toggle('open');
                monitorChat = true;
              }
              if(previous && previous!==current){
                chatOpened = false;
                monitorChat = false;
                localStorage.removeItem(key);
                delete window.${'$'}chatwoot.user;
                delete window.${'$'}chatwoot.identifier;
                window.${'$'}chatwoot.hasLoaded=false;
                window.${'$'}chatwoot.reset();
                // reset 은 ready 를 다시 보내지 않으므로 패널처럼 다음 틱에 새 회원을 연결한다.
                setTimeout(connect,1000);
                return;
              }
              connect();
            });
            var script=document.createElement('script');
            script.src=${gson.toJson("$baseUrl/packs/js/sdk.js")};
            script.onload=function(){window.chatwootSDK.run({websiteToken:${gson.toJson(token.trim())},baseUrl:${gson.toJson(baseUrl)}});};
            document.head.appendChild(script);
            </script></body></html>
        """.trimIndent()
    }

    /**
     * Both fields must be present. The identifier must fully match "nn-u" plus a positive integer
     * with no leading zero ("nn-u42" passes, "nn-u0" and "nn-u042" fail), and the hash must be
     * exactly 64 lowercase hex characters.
     */
    fun validIdentity(identity: ChatIdentity?): ChatIdentity? {
        val identifier = identity?.identifier ?: return null
        val hash = identity.identifier_hash ?: return null
        return if (Pattern.compile("nn-u[1-9][0-9]*").matcher(identifier).matches() &&
            Pattern.compile("[a-f0-9]{64}").matcher(hash).matches()
        ) identity else null
    }

    /**
     * Only the other URL's scheme and user info are checked; the hosts are compared
     * case-insensitively, and a missing host on the other URL makes `equals` false.
     */
    fun isInternal(url: String?, otherUrl: String?): Boolean {
        val base = uri(url) ?: return false
        val other = uri(otherUrl) ?: return false
        return other.scheme == "https" && other.userInfo == null && base.host != null &&
            base.host.equals(other.host, ignoreCase = true)
    }

    /**
     * Null becomes an empty string, which still parses but has no scheme or host, so callers
     * reject it; text that can't be parsed yields null.
     */
    fun uri(value: String?): URI? = runCatching { URI(value.orEmpty().trim()) }.getOrNull()
}
