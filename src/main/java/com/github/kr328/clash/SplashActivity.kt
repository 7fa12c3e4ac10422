/*
 * Shows an edge-to-edge splash layout and keeps its footer text clear of the system bars. It
 * initializes PreferenceManager, then hands off to LoginActivity after a delay.
 */
package com.github.kr328.clash

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.updatePaddingRelative
import com.github.kr328.clash.common.compat.setSystemBarsTranslucentCompat
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.design.databinding.ActivitySplashBinding
import com.github.kr328.clash.design.util.root
import com.github.kr328.clash.design.util.setOnInsertsChangedListener
import com.github.kr328.clash.util.intent

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySplashBinding.inflate(layoutInflater, root, false)
        setContentView(binding.root)
        window.setSystemBarsTranslucentCompat()
        // The footer's layout padding is captured once, so each insets change adds to that base
        // instead of stacking on earlier additions.
        val footerBasePaddingBottom = binding.loginFooterText.paddingBottom
        binding.loginFooterText.setOnInsertsChangedListener {
            binding.loginFooterText.updatePaddingRelative(bottom = footerBasePaddingBottom + it.bottom)
        }

        // Initialization happens here, before LoginActivity is started.
        PreferenceManager.init(this)

        // 1秒の遅延後にログイン画面を開く
        Handler(Looper.getMainLooper()).postDelayed({
            val intent = LoginActivity::class.intent
            startActivity(intent)
            // Finishing removes the splash from the back stack, so Back from the login screen does
            // not return here.
            finish()
        }, 1000)
    }
}
