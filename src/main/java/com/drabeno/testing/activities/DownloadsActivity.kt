/*
 * Lists the files in the FbDownloader folder on external storage and lets the user play, share or
 * delete them. onCreate reads that folder once, drops image files and the statusDownloder
 * subfolder, and hands the rest to a VideosAdapter. The adapter calls back through VideoInterface
 * with a row position. That position indexes videoList, so the list has to keep the adapter's
 * order. On API 24 and above each file is turned into a FileProvider content URI under the package
 * name plus ".provider" before any intent or deletion uses it.
 */
package com.drabeno.testing.activities

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.drabeno.testing.R
import com.drabeno.testing.adapter.VideosAdapter
import com.drabeno.testing.ads.AdIntegration
import java.io.File

class DownloadsActivity : AdIntegration(), VideosAdapter.VideoInterface {
    internal var listFiles: MutableList<File> = ArrayList()
    internal lateinit var rvDownloadVideos: RecyclerView
    internal var videoList: MutableList<File> = ArrayList()
    /**
     * Lowercase suffixes tested by isImage; matching has no leading dot, so any name ending in
     * these letters counts.
     */
    private val okFileExtensions = arrayOf("jpg", "png", "gif", "jpeg")

    lateinit var videosAdapter: VideosAdapter

    lateinit var ivBack: ImageView

    lateinit var tvTitle: TextView

    internal lateinit var layout_banner: LinearLayout

    /**
     * Adapter callback for a row's delete action; nothing is removed until the user confirms the
     * dialog.
     */
    override fun deleteVideo(v: View, position: Int) {
        deleteDialog(position)
    }

    /**
     * Lowercases the name before comparing, so "photo.JPG" becomes "photo.jpg", ends with "jpg"
     * and returns true, while "clip.mp4" matches none and returns false.
     */
    fun isImage(file: File): Boolean {
        for (extension in okFileExtensions) {
            if (file.name.toLowerCase().endsWith(extension)) {
                return true
            }
        }
        return false
    }

    private fun deleteDialog(position: Int) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Delete Video")
        builder.setMessage("Are you sure you want to delete this video?")
        builder.setPositiveButton("YES") { dialog, which ->
            var uri: Uri? = null
            // The file is read by position before removeAt below, because after removal the same
            // index points at the next entry.
            val file = File(videoList.get(position).path)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(
                    baseContext, baseContext.applicationContext
                        .packageName + ".provider", File(Uri.parse(file.path).path!!)
                )
            } else {
                // A bare path names no content provider, so below API 24 the file is deleted
                // directly.
                file.delete()
            }
            // Removes the entry even when no URI was built, so the list shrinks on every API
            // level.
            videoList.removeAt(position)
            // On API 24 and above the deletion goes through the content resolver; below it uri is
            // still null and this is skipped, since the file was already deleted.
            uri?.let { baseContext.contentResolver.delete(it, null, null) }
            videosAdapter.notifyDataSetChanged()
        }

        builder.setNegativeButton("No") { dialog, which ->

        }

        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * Any exception, such as no app being able to view the URI, ends in the toast instead of a
     * crash.
     */
    override fun openVideo(v: View, position: Int) {
        try {
            var uri: Uri? = null
            val file = File(videoList.get(position).path)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(
                    baseContext, baseContext.applicationContext
                        .packageName + ".provider", File(Uri.parse(file.path).path!!)
                )
            } else {

                // Below API 24 the raw path is passed as the data URI with no provider involved.
                uri = Uri.parse(file.path)
            }
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, "video/*")
            // Lets the receiving player read the FileProvider URI without holding storage
            // permission itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(baseContext, "No application available to handle this", Toast.LENGTH_SHORT)
                .show()

        }

    }

    override fun shareVideo(v: View, position: Int) {
        try {
            var uri: Uri? = null
            val file = File(videoList.get(position).path)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(
                    baseContext, baseContext.applicationContext
                        .packageName + ".provider", File(Uri.parse(file.path).path!!)
                )
            } else {

                uri = Uri.parse(file.path)
            }
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "video/*"
            // title here is this activity's own title, sent as both subject and title extras.
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title)
            shareIntent.putExtra(Intent.EXTRA_TITLE, title)
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            // Wraps the send intent in a chooser whose heading comes from a string resource.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            startActivity(
                Intent.createChooser(
                    shareIntent,
                    baseContext.getString(R.string.str_share_this_video)
                )
            )
        } catch (e: Exception) {
            Toast.makeText(baseContext, "No application available to handle this", Toast.LENGTH_SHORT)
                .show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_downloads)

        tvTitle=findViewById(R.id.tv_title)
        tvTitle.text="Downloads"
        ivBack=findViewById(R.id.img_back)
        ivBack.setOnClickListener {
            onBackPressed()
        }

        listFiles = ArrayList()
        rvDownloadVideos = findViewById(R.id.rv_download_videos)
        layout_banner = findViewById(R.id.layout_banner)
        super.showAdd(baseContext, layout_banner)

        // Files are looked up in a fixed folder under the external storage root, separate from
        // app-private storage.
        val externalStorageDirectory = Environment.getExternalStorageDirectory()
        val path = externalStorageDirectory.absolutePath + "/FbDownloader/"
        val directory = File(path)
        // listFiles returns null when the folder is absent or unreadable, and orEmpty turns that
        // into an empty list.
        val files = directory.listFiles()
        listFiles = files.orEmpty().toMutableList()
        if (!directory.exists()) {
            directory.mkdir()

        }
        // The status subfolder is created if missing and filtered out below so it never shows as a
        // video row.
        val statusFile = File(directory.toString() + "/statusDownloder")
        if (!statusFile.exists()) {
            statusFile.mkdir()
        }
        // keep only videos, skipping images and the status folder
        var filteredList = listFiles.filter { !isImage(it.absoluteFile) && it.absoluteFile != statusFile }
        videoList = filteredList.toMutableList()
        // The adapter receives videoList and this activity as the callback target for open, share
        // and delete.
        videosAdapter = VideosAdapter(baseContext, videoList, this)
        rvDownloadVideos.adapter = videosAdapter
    }


}
