/*
 * Starts the app as the launcher would: the Application must be AppController and the launch
 * intent must resolve to SplashActivity. The interstitial is marked loaded first, so the splash's
 * delay ends by showing it and then starting the main screen. The test then builds that main
 * screen from the splash's intent, prints its visible view tree and checks the paste icon and the
 * banner.
 */
package com.drabeno.testing

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.drabeno.testing.activities.SplashActivity
import com.drabeno.testing.activities.VideoDownloadActivity
import com.drabeno.testing.utils.AppController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 1, and the app's start: the launcher as Android opens it, Application first. */
@RunWith(RobolectricTestRunner::class)
class StartAppTest {

    @Test
    fun launcherShowsTheSplashThenTheMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is AppController)
        assertSame(app, AppController.getContext())
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)

        // Marked loaded before the splash exists, so the splash finds it ready.
        interstitial().markLoadedForTest()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // The splash starts nothing at once; the main screen comes only after the delay.
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000))

        val next = shadowOf(splash).nextStartedActivity
        assertEquals(VideoDownloadActivity::class.java.name, next.component!!.className)
        assertFalse("splashInterstial() shows the loaded interstitial", interstitial().isLoaded)

        // The main screen is built from the very intent the splash sent.
        val main = Robolectric.buildActivity(VideoDownloadActivity::class.java, next).setup().get()
        println("Main screen:")
        printViews(main.window.decorView, "  ")
        assertNotNull(main.findViewById(R.id.iv_paste))
        // The banner container holds exactly one view, the ad.
        assertEquals(1, main.findViewById<ViewGroup>(R.id.layout_banner).childCount)
    }

    /**
     * Prints visible views only, indented by depth, with resource name and text where present.
     */
    private fun printViews(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        // Only ids in the app's own resource package (top byte 0x7f) are looked up by name; other
        // ids print blank.
        val id = if (view.id > 0 && view.id ushr 24 == 0x7f) view.resources.getResourceEntryName(view.id) else ""
        println("$indent${view.javaClass.simpleName} $id ${(view as? TextView)?.text ?: ""}".trimEnd())
        if (view is ViewGroup) for (i in 0 until view.childCount) printViews(view.getChildAt(i), "$indent  ")
    }
}
