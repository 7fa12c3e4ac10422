/*
 * Shows a help screen whose design gets a lambda reading whether Clash is running, then loops on
 * activity events and design requests until the coroutine is cancelled. Events are only printed,
 * and a CommitSuccess request sends an OK result with a "resultKey" extra back to the caller and
 * closes the activity.
 */
package com.github.kr328.clash

import android.content.Intent
import android.net.Uri
import com.github.kr328.clash.design.HelpDesign
import com.github.kr328.clash.remote.Remote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext

class NewGongdanActivity: BaseActivity<HelpDesign>() {
    override suspend fun main() {
        val design = HelpDesign(this) { Remote.broadcasts.clashRunning }
        setContentDesign(design)
        val openUri : (Uri) -> Unit = { uri ->
            startActivity(Intent(Intent.ACTION_VIEW).setData(uri))
        }
        // Checking isActive lets the loop end once this coroutine's scope is cancelled.
        while (isActive) {
            // Each pass suspends until one of the two channels delivers, then handles just that
            // one message.
            select<Unit> {
                events.onReceive {
                    println("events  : ${it.name}")
                }
                design.requests.onReceive {
                    println("requests  : ${it.name}")
                    // Only CommitSuccess is handled; every other request is ignored.
                    when (it) {
                        HelpDesign.Request.CommitSuccess  -> {
                            // setResult and finish run on the main dispatcher.
                            withContext(Dispatchers.Main) {
                                //设置返回去的值
                                val intent = Intent()
                                // The caller gets this extra together with RESULT_OK.
                                intent.putExtra("resultKey", "shuaxin");
                                setResult(RESULT_OK, intent);
                                //返回
                                finish();
                            }
                        }
                        else -> {
                        }

                    }
                }
            }
        }
    }
}
