/*
 * Fills the download folder with two videos and one image, then opens the downloads screen the way
 * the main screen does. The test checks each row's size text and that the view, share and delete
 * actions all act on the same file. It also checks that an absent folder gives an empty list and
 * gets created, and how the adapter formats sizes and how the screen's image check handles case.
 */
package com.drabeno.testing

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.drabeno.testing.activities.DownloadsActivity
import com.drabeno.testing.activities.VideoDownloadActivity
import com.drabeno.testing.adapter.VideosAdapter
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Job 6: the downloaded videos, opened from the main screen. */
@RunWith(RobolectricTestRunner::class)
class DownloadsTest {

    @Test
    fun listsOpensSharesAndDeletesTheVideos() {
        freshFileProvider()
        // mkdirs creates FbDownloader/statusDownloder, and folder is its parent, FbDownloader,
        // which the screen lists.
        val folder = storage("FbDownloader/statusDownloder").apply { mkdirs() }.parentFile!!
        // 2048 × 1024 = 2,097,152 bytes, shown as "2.00 MB".
        val big = File(folder, "big.mp4").apply { writeBytes(ByteArray(2048 * 1024) { it.toByte() }) }
        File(folder, "small.mp4").writeBytes(ByteArray(3000))
        File(folder, "cover.JPG").writeBytes(ByteArray(10))

        val main = Robolectric.buildActivity(VideoDownloadActivity::class.java).setup().get()
        shadowOf(main).clearNextStartedActivities()
        main.iv_downloads.performClick()
        val activity = Robolectric.buildActivity(DownloadsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Runs queued main-thread work so that the list and the banner are in place before they
        // are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.layout_banner.getChildAt(0) is AdView)

        val list = activity.rvDownloadVideos
        // Of the four entries only the two .mp4 files become rows; cover.JPG and the
        // statusDownloder subfolder do not.
        assertEquals(2, list.childCount)
        // Row order is not fixed, so the big file's row is found by the path it shows.
        val row = (0 until 2).map { list.getChildAt(it) }.single { it.text(R.id.tv_video_name) == big.absolutePath }
        assertEquals("2.00 MB", row.text(R.id.tv_video_size))

        row.findViewById<View>(R.id.iv_video_thumbnail).performClick()
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "video/*", view.action to view.type)
        assertArrayEquals(big.readBytes(), activity.contentResolver.openInputStream(view.data!!)!!.readBytes())

        row.findViewById<View>(R.id.iv_share).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // Sharing sends the same uri that viewing opened.
        assertEquals(view.data, share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))

        row.findViewById<View>(R.id.iv_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the deletion's list update run before the row count is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(big.exists())
        assertEquals(1, list.childCount)
        assertEquals(File(folder, "small.mp4").absolutePath, list.getChildAt(0).text(R.id.tv_video_name))
    }

    @Test
    fun opensEmptyBeforeTheFolderExists() {
        val activity = Robolectric.buildActivity(DownloadsActivity::class.java).setup().get()
        // With no folder the list is empty, and opening the screen creates the folder.
        assertEquals(0, activity.rvDownloadVideos.adapter!!.itemCount)
        assertTrue(storage("FbDownloader/statusDownloder").isDirectory)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun sizesAndImageNamesAreTold() {
        val adapter = VideosAdapter(org.robolectric.RuntimeEnvironment.getApplication(), emptyList(), object : VideosAdapter.VideoInterface {
            override fun openVideo(v: View, position: Int) {}
            override fun deleteVideo(v: View, position: Int) {}
            override fun shareVideo(v: View, position: Int) {}
        })
        // A value up to 1024 stays in KB; above it, it becomes MB. For example, 1025 / 1024 ≈
        // 1.001 prints as "1.00 MB".
        assertEquals("1024.00 KB", adapter.size(1024))
        assertEquals("1.00 MB", adapter.size(1025))
        // Built without a lifecycle, which is enough for isImage; the check ignores case, as
        // clip.PNG shows.
        val downloads = DownloadsActivity()
        assertTrue(downloads.isImage(File("clip.PNG")))
        assertFalse(downloads.isImage(File("clip.mp4")))
    }
}
