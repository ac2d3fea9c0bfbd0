/*
 * Shows the splash layout, starts analytics, and 5000 ms later opens VideoDownloadActivity,
 * finishes itself and calls AppController.splashInterstial.
 */
package com.drabeno.testing.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.analytics.FirebaseAnalytics
import com.drabeno.testing.R
import com.drabeno.testing.utils.AppController

class SplashActivity : AppCompatActivity() {
    /**
     * Bound to the looper of the thread that creates the activity, so the delayed start runs on
     * the UI thread.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        FirebaseAnalytics.getInstance(baseContext)

        handler.postDelayed({ // Do something after 5s = 5000ms
            val i = Intent(applicationContext, VideoDownloadActivity::class.java)
            startActivity(i)
            // Finishing takes the splash off the back stack, so Back from the next screen does not
            // return here.
            finish()
            AppController.splashInterstial()
        }, 5000)
    }

    override fun onDestroy() {
        // Leaving the splash before the 5 s cancels the pending start of the main screen.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
