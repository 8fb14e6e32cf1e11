/*
 * Logs an event with action 1, waits half a second, then opens MainActivity and finishes.
 */
package com.teltezo.tunnel.connect.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.teltezo.tunnel.connect.data.repository.LogRepo
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("CustomSplashScreen")
class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = Bundle()
        bundle.putInt("action", 1)
        LogRepo.instance.logEvent(bundle, "d2hhdHMuYWxpdmU_")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            splashScreen.setOnExitAnimationListener {}
        }
        lifecycleScope.launch {
            delay(500)
            // MainActivity is started only when this activity is its task's root and not already
            // finishing; otherwise it simply finishes.
            if (isTaskRoot && !isFinishing) {
                startActivity(Intent(this@SplashActivity, MainActivity::class.java))
            }
            finish()
        }
    }
}
