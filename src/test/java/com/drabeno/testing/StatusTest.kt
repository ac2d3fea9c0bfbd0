/*
 * Builds a statuses folder with two images, two videos and one text file, then opens the status
 * screens from the main screen. The tests check that each grid holds only its own kind and that
 * each tap opens the right viewer with the file's path. The viewers must save a copy to
 * statusDownloder, share through a readable uri, set the wallpaper, delete the image and loop the
 * video. Further tests cover the two-page status and saved-status screens, a missing folder, and
 * the rules for sample size and file kind.
 */
package com.drabeno.testing

import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.drabeno.testing.activities.ImageStatusActivity
import com.drabeno.testing.activities.ImageViewActivity
import com.drabeno.testing.activities.SavedStatusActivity
import com.drabeno.testing.activities.StatusActivity
import com.drabeno.testing.activities.VideoDownloadActivity
import com.drabeno.testing.activities.VideoStatusActivity
import com.drabeno.testing.activities.VideoViewActivity
import com.drabeno.testing.adapter.StatusVideoAdapter
import com.drabeno.testing.fragments.StatusFragment
import com.drabeno.testing.utils.HelpperMethods
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.shadows.util.DataSource
import java.io.File

/** Jobs 7 to 12: the status saver, on files made in the statuses folder. */
@RunWith(RobolectricTestRunner::class)
class StatusTest {
    /**
     * Folder that the status grids list.
     */
    private val statuses = storage("WhatsApp/Media/.Statuses")
    /**
     * Folder that Save copies into and the saved-status pages list.
     */
    private val saved = storage("FbDownloader/statusDownloder")
    private lateinit var main: VideoDownloadActivity

    /**
     * A real 40 × 30 bitmap, so viewers can decode it and the wallpaper width can be checked as
     * 40.
     */
    private fun image(name: String, format: Bitmap.CompressFormat) = File(statuses, name).apply {
        outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(format, 90, it) }
    }

    @Before
    fun makeStatusesAndOpenMainScreen() {
        freshFileProvider()
        statuses.mkdirs()
        image("a.jpg", Bitmap.CompressFormat.JPEG)
        image("b.PNG", Bitmap.CompressFormat.PNG)
        // Video bytes are arbitrary: listing goes by name only, and the shown code does not decode
        // them.
        File(statuses, "c.mp4").writeBytes(ByteArray(5000) { it.toByte() })
        File(statuses, "d.3gp").writeBytes(ByteArray(3000) { it.toByte() })
        // Must appear in no grid.
        File(statuses, "note.txt").writeText("neither")
        main = Robolectric.buildActivity(VideoDownloadActivity::class.java).setup().get()
        // Drops starts made during setup, so open() sees only the click's start.
        shadowOf(main).clearNextStartedActivities()
    }

    /** Opens the screen that clicking view on the main screen starts. */
    private fun <T : android.app.Activity> open(view: Int, screen: Class<T>): T {
        main.click(view)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /**
     * Taps every cell and collects the path each tap sends. Names are sorted so the folder's
     * listing order does not matter.
     */
    private fun grid(list: RecyclerView, opener: android.app.Activity, viewer: Class<*>): List<String> {
        val paths = (0 until list.adapter!!.itemCount).map {
            tap(list, it)
            // Every tap must start the given viewer class.
            shadowOf(opener).nextStartedActivity.also { i -> assertEquals(viewer.name, i.component!!.className) }.getStringExtra("path")!!
        }
        return paths.map { File(it).name }.sorted()
    }

    @Test
    fun imagesGridOpensTheImageViewer() {
        val screen = open(R.id.btn_images, ImageStatusActivity::class.java)
        assertTrue(screen.layout_banner.getChildAt(0) is AdView)
        // The uppercase b.PNG counts as an image; the videos and note.txt are left out.
        assertEquals(listOf("a.jpg", "b.PNG"), grid(screen.recyclerView, screen, ImageViewActivity::class.java))
    }

    @Test
    fun videosGridOpensTheVideoViewer() {
        val screen = open(R.id.btn_videos, VideoStatusActivity::class.java)
        // Both .mp4 and .3gp count as videos.
        assertEquals(listOf("c.mp4", "d.3gp"), grid(screen.recyclerView, screen, VideoViewActivity::class.java))
    }

    /**
     * Starts a viewer with the same "path" extra a grid tap sends.
     */
    private fun <T : android.app.Activity> viewer(screen: Class<T>, name: String) =
        Robolectric.buildActivity(screen, Intent().putExtra("path", File(statuses, name).absolutePath)).setup().get()

    /** Save copies the file into statusDownloder; share sends its FileProvider uri. */
    private fun savesAndShares(activity: android.app.Activity, file: File, type: String) {
        activity.click(R.id.fb_save)
        // The copy keeps the file's name and bytes.
        assertArrayEquals(file.readBytes(), File(saved, file.name).readBytes())
        assertEquals("Status has been saved successfully!", ShadowToast.getTextOfLatestToast())

        activity.click(R.id.fb_share)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(type, share.type)
        val uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The shared uri must be readable through the content resolver and give the original
        // bytes.
        assertArrayEquals(file.readBytes(), activity.contentResolver.openInputStream(uri)!!.readBytes())
    }

    @Test
    fun imageViewerSavesSharesSetsWallpaperAndDeletes() {
        val file = File(statuses, "a.jpg")
        val activity = viewer(ImageViewActivity::class.java, "a.jpg")
        // The image was decoded into the view.
        assertNotNull(activity.findViewById<ImageView>(R.id.detail_imageViews).drawable)

        savesAndShares(activity, file, "image/jpeg")

        activity.click(R.id.fb_wallpaper)
        // 40 is the width of the image written by image().
        assertEquals(40, shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM)!!.width)

        activity.click(R.id.fb_delete)
        assertFalse(file.exists())
        // Deleting removes the file and closes the viewer.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun videoViewerPlaysInALoopSavesAndShares() {
        val file = File(statuses, "c.mp4")
        val activity = viewer(VideoViewActivity::class.java, "c.mp4")
        val videoView = activity.findViewById<VideoView>(R.id.video_player)
        val video = shadowOf(videoView)
        // The player is given the plain file path.
        assertEquals(file.absolutePath, video.videoURIString)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        videoView.pause()
        // The completion callback is called by hand; the restart must come from the viewer's own
        // listener.
        video.onCompletionListener.onCompletion(null)
        assertEquals("restarted when it ends", ShadowVideoView.START, video.currentVideoState)

        savesAndShares(activity, file, "video/*")
        // Robolectric decodes no video: the frame stands for what the device's decoder gives
        // (time 1 is where the shadow looks for getFrameAtTime()).
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(file.absolutePath), 1, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888))
        activity.click(R.id.fb_wallpaper)
        // 64 is the width of the frame added above.
        assertEquals(64, shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM)!!.width)
    }

    @Test
    fun statusScreensOpenEmptyWithoutTheStatusesFolder() {
        // With the folder gone, both screens must still open, with no cells.
        statuses.deleteRecursively()
        assertEquals(0, open(R.id.btn_images, ImageStatusActivity::class.java).recyclerView.adapter!!.itemCount)
        assertEquals(0, open(R.id.btn_videos, VideoStatusActivity::class.java).recyclerView.adapter!!.itemCount)
    }

    /** The two pages' lists, images first, as the pager shows them. */
    private fun pages(activity: androidx.fragment.app.FragmentActivity) = activity.supportFragmentManager.fragments
        .filterIsInstance<StatusFragment>().map { it.view as RecyclerView }.sortedBy { it.adapter is StatusVideoAdapter }

    /**
     * Tab indicators are plain color backgrounds; the selected tab's is white.
     */
    private fun indicator(activity: android.app.Activity, id: Int) = (activity.findViewById<View>(id).background as ColorDrawable).color

    @Test
    fun statusSaverPagesListImagesAndVideos() {
        val activity = open(R.id.iv_status, StatusActivity::class.java)
        val (images, videos) = pages(activity)
        assertEquals(listOf("a.jpg", "b.PNG"), grid(images, activity, ImageViewActivity::class.java))
        assertEquals(listOf("c.mp4", "d.3gp"), grid(videos, activity, VideoViewActivity::class.java))

        // The second tab moves the pager to page 1 and swaps the indicator colors.
        activity.click(R.id.textView2)
        assertEquals(1, activity.findViewById<ViewPager>(R.id.view_pager).currentItem)
        assertEquals(Color.WHITE, indicator(activity, R.id.view2))
        assertEquals(activity.getColor(R.color.colorPrimary), indicator(activity, R.id.view1))
        activity.click(R.id.textView1)
        assertEquals(0, activity.findViewById<ViewPager>(R.id.view_pager).currentItem)
        assertEquals(Color.WHITE, indicator(activity, R.id.view1))

        // On the status screen, iv_status leads to the saved statuses.
        activity.click(R.id.iv_status)
        assertEquals(SavedStatusActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun savedStatusPagesListWhatWasSaved() {
        // Both calls copy the file into statusDownloder, as the check on d.3gp below confirms.
        ImageViewActivity.addImageToGallery(main, File(statuses, "b.PNG").absolutePath)
        VideoViewActivity.addVideoToGallery(main, File(statuses, "d.3gp").absolutePath)
        val activity = Robolectric.buildActivity(SavedStatusActivity::class.java).setup().get()
        val (images, videos) = pages(activity)
        // Only the copied files are listed, though the statuses folder still holds all four.
        assertEquals(listOf("b.PNG"), grid(images, activity, ImageViewActivity::class.java))
        assertEquals(listOf("d.3gp"), grid(videos, activity, VideoViewActivity::class.java))
        assertTrue(File(saved, "d.3gp").exists())
    }

    @Test
    fun sampleSizeAndFileKindsFollowTheirRules() {
        val options = BitmapFactory.Options().apply { outWidth = 4000; outHeight = 3000 }
        // A 4000 × 3000 image asked for at 2160 × 1920 gets 2 from both viewers; asked for at its
        // own size it gets 1.
        assertEquals(2, ImageViewActivity.calculateInSampleSize(options, 2160, 1920))
        assertEquals(2, VideoViewActivity.calculateInSampleSize(options, 2160, 1920))
        assertEquals(1, ImageViewActivity.calculateInSampleSize(options, 4000, 3000))
        assertTrue(HelpperMethods.isImage("B.JPEG") && HelpperMethods.isVideo("c.MP4"))
        // "mp4" has no dot and so no extension, which makes it no video.
        assertFalse(HelpperMethods.isImage("note.txt") || HelpperMethods.isVideo("note.txt") || HelpperMethods.isVideo("mp4"))
    }
}
