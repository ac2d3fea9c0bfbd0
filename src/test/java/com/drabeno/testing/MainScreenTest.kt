/*
 * Checks the main screen's navigation drawer, the dialogs shown on back, the about screen and the
 * interstitial counter. Each test gets a freshly built VideoDownloadActivity with its setup-time
 * starts cleared, so started() returns only intents the test itself caused. The back test walks
 * the rate preference through both dialogs, and the interstitial test fixes AppController's
 * private counter before counting calls.
 */
package com.drabeno.testing

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import com.drabeno.testing.activities.AboutusActivity
import com.drabeno.testing.activities.VideoDownloadActivity
import com.drabeno.testing.utils.AppController
import com.drabeno.testing.utils.PreferenceClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Jobs 4, 5, 13 and 14: the drawer, leaving the app, about us and the interstitial. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * JUnit makes a new instance per test, so every test has its own activity.
     */
    private val activity = Robolectric.buildActivity(VideoDownloadActivity::class.java).setup().get()
        .also { shadowOf(it).clearNextStartedActivities() }

    /**
     * Each call takes the next queued intent off the queue, so consecutive calls see successive
     * starts.
     */
    private fun started() = shadowOf(activity).nextStartedActivity

    /** The drawer slides while it is drawn: let the slide's time pass, then draw. */
    private fun settleDrawer() = repeat(2) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun drawerOpensClosesAndItsItemsAct() {
        // The same icon opens the drawer and, pressed again, closes it.
        activity.iv_navigation.performClick()
        settleDrawer()
        assertTrue(activity.drawer.isDrawerOpen(GravityCompat.START))
        activity.iv_navigation.performClick()
        settleDrawer()
        assertFalse(activity.drawer.isDrawerOpen(GravityCompat.START))

        val menu = activity.navigationView.menu
        menu.performIdentifierAction(R.id.nav_about_us, 0)
        assertEquals(AboutusActivity::class.java.name, started().component!!.className)
        menu.performIdentifierAction(R.id.nav_rate_us, 0)
        // Rate opens a market: link that names the app's package.
        assertEquals("market://details?id=com.drabeno.testing", started().dataString)
        menu.performIdentifierAction(R.id.nav_privacy_policy, 0)
        started().let { assertEquals(Intent.ACTION_VIEW, it.action); assertTrue(it.dataString!!.startsWith("https://")) }
        assertFalse(activity.isFinishing)
        menu.performIdentifierAction(R.id.nav_exit, 0)
        // Only the exit item finishes the screen, as the false check before it shows.
        assertTrue(activity.isFinishing)
    }

    /**
     * Returns the label of the pressed button, so each step shows which dialog appeared.
     */
    private fun backThenClick(button: Int): String {
        activity.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The label is read before the click, which dismisses the dialog.
        val label = dialog.getButton(button).text.toString()
        dialog.getButton(button).performClick()
        // Lets the click's effects, such as the preference write or a started activity, finish.
        shadowOf(Looper.getMainLooper()).idle()
        return label
    }

    @Test
    fun backAlternatesRateDialogAndExitConfirmation() {
        // While the preference is true, back shows the rate dialog, whose Exit sets it false.
        // While it is false, back shows the exit confirmation, where Cancel keeps it false and
        // Exit sets it true. So the next back shows the rate dialog again, and its Rate opens an
        // https link and sets it false.
        assertEquals("Exit", backThenClick(DialogInterface.BUTTON_NEGATIVE))   // rate dialog
        assertFalse(PreferenceClass.getRateDialogPreference(activity))
        assertEquals("Cancel", backThenClick(DialogInterface.BUTTON_NEGATIVE)) // exit confirmation
        assertEquals("Exit", backThenClick(DialogInterface.BUTTON_POSITIVE))
        assertTrue(PreferenceClass.getRateDialogPreference(activity))
        assertEquals("Rate", backThenClick(DialogInterface.BUTTON_POSITIVE))
        assertEquals("https", started().data!!.scheme)
        assertFalse(PreferenceClass.getRateDialogPreference(activity))
    }

    @Test
    fun aboutUsShowsItsTitleAndBackReturns() {
        val about = Robolectric.buildActivity(AboutusActivity::class.java).setup().get()
        assertEquals("About us", about.tvTitle.text)
        about.ivBack.performClick()
        assertTrue(about.isFinishing)
    }

    @Test
    fun interstitialShowsOnEveryOtherCallWhenLoaded() {
        // The counter is private and static; starting it at -1 fixes which calls can show the ad.
        AppController::class.java.getDeclaredField("adcount").apply { isAccessible = true }.setInt(null, -1)
        val ad = interstitial()
        AppController.evenInterstialAd()
        AppController.evenInterstialAd()
        assertFalse("the stand-in loads nothing by itself", ad.isLoaded)
        ad.markLoadedForTest()
        // The third call leaves the loaded ad unshown; the fourth shows it.
        AppController.evenInterstialAd()
        assertTrue(ad.isLoaded)
        AppController.evenInterstialAd()
        assertFalse("shown on the fourth call", ad.isLoaded)
    }
}
