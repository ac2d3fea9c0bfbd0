/*
 * Runs the main screen's paste, lookup and download flow against a LookupServer that serves a
 * temporary folder. Setup writes a seeded 1,300,000-byte clip.mp4 and points the activity's static
 * URL at the server. It also grants storage permission and completes Dexter's own activity before
 * any test runs. download() drives one full paste and download and returns the saved file. The
 * tests then check that file's bytes, the play and media-scan intents, and the messages for an
 * empty clipboard, an unknown link and a file that vanishes mid-download.
 */
package com.drabeno.testing

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import com.drabeno.testing.activities.DownloadsActivity
import com.drabeno.testing.activities.VideoDownloadActivity
import com.karumi.dexter.DexterActivity
import lookup.LookupServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import kotlin.random.Random

/** Jobs 2 and 3: paste a link on the main screen, download the video it names, play it. */
@RunWith(RobolectricTestRunner::class)
class DownloadVideoTest {
    @get:Rule
    val served = TemporaryFolder()
    /**
     * The fixed seed gives the same bytes on every run. The size is above one MB (1,048,576
     * bytes), about 1.24 MB.
     */
    private val video = Random(7).nextBytes(1_300_000)
    private lateinit var server: LookupServer
    private lateinit var activity: VideoDownloadActivity

    @Before
    fun startServerAndScreen() {
        freshFileProvider()
        File(served.root, "clip.mp4").writeBytes(video)
        server = LookupServer(served.root)
        // The field is static and private, so it is set by reflection with a null receiver, before
        // the activity is built, so that its lookups reach the local server.
        VideoDownloadActivity::class.java.getDeclaredField("URL").apply { isAccessible = true }.set(null, server.url())
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity = Robolectric.buildActivity(VideoDownloadActivity::class.java).setup().get()
        // Dexter asks through an activity of its own: Android would start it.
        Robolectric.buildActivity(DexterActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // Tests start only once the FbDownloader folder, where downloads are saved, exists.
        waitFor { storage("FbDownloader").isDirectory }
    }

    @After
    fun stopServer() = server.stop()

    private fun paste(text: String) {
        activity.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("link", text))
        activity.ivPaste.performClick()
    }

    private fun download(): File {
        val sizes = mutableListOf<String>()
        // Every text the size label takes is recorded, so a progress line can be checked even if
        // later text replaces it.
        activity.tv_file_size.onTextChanged { sizes += it }
        paste("Look: https://www.facebook.com/watch/clip.mp4 !")
        // The download is taken as finished once the screen queues its next activity, which
        // pasteDownloadsTheLinkedVideo shows to be DownloadsActivity.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        // Only the link is kept from the pasted sentence, without the words around it.
        assertEquals("https://www.facebook.com/watch/clip.mp4", activity.textField.text.toString())
        // The expected total is 1,300,000 / 1,048,576 printed as a Float, about 1.24. One recorded
        // line must end with that total and "(100%)", and a failure prints all lines.
        assertTrue(sizes.toString(), sizes.any { it.endsWith("MB / ${video.size / 1048576f} MB   (100%)") })
        // The title label holds the saved file's name.
        return File(storage("FbDownloader"), activity.tv_file_title.text.toString())
    }

    @Test
    fun pasteDownloadsTheLinkedVideo() {
        val file = download()
        assertTrue(file.name.matches(Regex("\\d+\\.mp4")))
        assertArrayEquals(video, file.readBytes())
        assertEquals(100f, activity.pbr_download.progress, 0f)
        assertEquals(View.GONE, activity.layout_download.visibility)
        assertEquals(DownloadsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun playOpensTheDownloadedFile() {
        val file = download()
        // Drops the DownloadsActivity start, so the next started activity is the one from play.
        shadowOf(activity).clearNextStartedActivities()
        activity.iv_play.performClick()

        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("video/*", view.type)
        // The play intent's uri must give back exactly the downloaded bytes.
        assertArrayEquals(video, activity.contentResolver.openInputStream(view.data!!)!!.readBytes())
        // The last broadcast is the media scan, and it is sent for the same uri that play opens.
        val scan = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last()
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.action)
        assertEquals(view.data, scan.data)
        assertTrue(file.exists())
    }

    @Test
    fun pasteReportsWhatGoesWrong() {
        // Nothing has been pasted yet in this test, so the clipboard is empty.
        activity.ivPaste.performClick()
        assertEquals("Empty clipboard!", ShadowToast.getTextOfLatestToast())

        // The first link is the one looked up, and the lookup does not know it.
        paste("see http://example.com/a/other.mp4 or https://www.facebook.com/watch/clip.mp4")
        waitFor { ShadowToast.getTextOfLatestToast() == "URL not supported..!" }
        assertEquals("http://example.com/a/other.mp4", activity.textField.text.toString())

        // The lookup knows the file, but it is gone when the download asks for it.
        activity.tv_file_title.onTextChanged { File(served.root, "clip.mp4").delete() }
        paste("https://www.facebook.com/watch/clip.mp4")
        waitFor { activity.tv_file_size.text.toString() == "Donwloading Error! Try Again" }
        // A failed download starts no further activity.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
