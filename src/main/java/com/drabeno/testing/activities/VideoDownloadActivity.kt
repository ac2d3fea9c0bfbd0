/*
 * Lets the user paste a link from the clipboard, posts it to a remote endpoint with Volley, and
 * reads a direct video URL from the JSON reply. It then downloads that URL with PRDownloader into
 * an FbDownloader folder on external storage and shows progress in a panel. After the download it
 * opens the downloads screen. State is handed from step to step through fields: the paste handler
 * sets timestamp, the response handler turns it into fileName, and downloadFacebookVideo sets
 * myFile, which the play button reads. The back button picks between a rating dialog and an exit
 * dialog from a stored preference flag, and each dialog flips that flag.
 */
package com.drabeno.testing.activities

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.google.android.material.navigation.NavigationView
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.drabeno.testing.R
import com.drabeno.testing.ads.AdIntegration
import com.drabeno.testing.utils.AppController
import com.drabeno.testing.utils.PreferenceClass
import com.drabeno.testing.utils.Reg

import java.io.File

import org.json.JSONException
import org.json.JSONObject

import pl.droidsonroids.gif.GifImageView

/**
 * Inherits the ad banner support from AdIntegration and handles item clicks for its own navigation
 * drawer.
 */
class VideoDownloadActivity : AdIntegration(), NavigationView.OnNavigationItemSelectedListener {


    /**
     * Holds the sd_download_url from the latest successful reply, with escaped slashes turned back
     * into plain ones.
     */
    private var video = ""

    /**
     * Shows the link extracted from the clipboard; its text is what gets posted to the endpoint.
     */
    internal lateinit var textField: EditText
    internal lateinit var ivPaste: ImageView
    internal lateinit var btn_images: Button
    internal lateinit var btn_videos: Button
    internal lateinit var ivStatus: GifImageView
    internal lateinit var iv_downloads: ImageView
    internal lateinit var iv_navigation: ImageView
    internal lateinit var iv_play: ImageView
    internal lateinit var layout_banner: LinearLayout
    internal lateinit var drawer: DrawerLayout
    /**
     * Replaced by a fresh queue on every call to sendWorkPostRequest.
     */
    internal lateinit var queue: RequestQueue
    /**
     * Seconds since the epoch, as a string, captured on each paste; it becomes the downloaded
     * file's base name.
     */
    internal lateinit var timestamp: String
    internal lateinit var navigationView: NavigationView
    internal lateinit var layout_download: FrameLayout
    /**
     * Assigned only when a reply succeeds; the play button reads it to rebuild the file path.
     */
    internal lateinit var fileName: String
    internal lateinit var tv_file_title: TextView
    internal lateinit var tv_file_size: TextView
    internal lateinit var pbr_download: RoundCornerProgressBar
    private var mLastClickTime: Long = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_video)


        // Keeps the soft keyboard hidden when the screen opens, even though an EditText is
        // present.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        getRunTimePermission()
        // PRDownloader must be initialized before downloadFacebookVideo calls
        // PRDownloader.download.
        PRDownloader.initialize(applicationContext)
        navigationView = findViewById(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)
        layout_banner = findViewById(R.id.layout_banner)

        super.showAdd(baseContext, layout_banner)


        drawer = findViewById(R.id.drawer_layout)
        ivStatus = findViewById(R.id.iv_status)
        btn_images = findViewById(R.id.btn_images)
        btn_videos = findViewById(R.id.btn_videos)
        layout_download = findViewById(R.id.layout_download)
        tv_file_title = findViewById(R.id.tv_file_title)
        tv_file_size = findViewById(R.id.tv_file_size)
        pbr_download = findViewById(R.id.pbr_download)
        iv_downloads = findViewById(R.id.iv_downloads)
        iv_navigation = findViewById(R.id.iv_navigation)
        iv_play = findViewById(R.id.iv_play)
        iv_play.setOnClickListener {
            // Expects a download to have started, since myFile and fileName are both set on that
            // path.
            val filePath = myFile.getAbsolutePath() + File.separator + fileName
            try {
                val downloadedFile = File(filePath)
                val photoURI: Uri? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val fileUri = Uri.parse(downloadedFile.getPath())
                    val file = File(fileUri.path!!)
                    FileProvider.getUriForFile(
                            baseContext, baseContext.applicationContext.packageName + ".provider", file)
                } else {
                    Uri.parse(downloadedFile.getPath())
                }
                refreshAndroidGallery(photoURI!!)
                val target = Intent(Intent.ACTION_VIEW)
                target.setDataAndType(photoURI, "video/*")
                // Lets the receiving player read the content URI without holding storage
                // permission itself.
                target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(target)
            } catch (e: Exception) {
                Toast.makeText(baseContext, "No application available to handle this", Toast.LENGTH_SHORT).show()
            }
        }


        ivStatus.setOnClickListener {

            val intent = Intent(this@VideoDownloadActivity, StatusActivity::class.java)
            startActivity(intent)
            AppController.evenInterstialAd()
        }

        btn_images.setOnClickListener {


            val intent = Intent(this@VideoDownloadActivity, ImageStatusActivity::class.java)
            startActivity(intent)

        }

        btn_videos.setOnClickListener {


            val intent = Intent(this@VideoDownloadActivity, VideoStatusActivity::class.java)
            startActivity(intent)

        }

        iv_downloads.setOnClickListener {


            val intent = Intent(this@VideoDownloadActivity, DownloadsActivity::class.java)
            startActivity(intent)
            AppController.evenInterstialAd()
        }

        iv_navigation.setOnClickListener {
            // Toggles the drawer on the start edge: it closes if open and opens otherwise.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START)
            } else {
                drawer.openDrawer(GravityCompat.START)
            }
        }

        textField = findViewById(R.id.webobo)
        ivPaste = findViewById(R.id.iv_paste)
        ivPaste.setOnClickListener {


            val cbManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val cbData = cbManager.primaryClip
            // A null primary clip gives the "Empty clipboard!" toast; a clip whose first item has
            // no text does nothing.
            if (cbData != null) {

                // Only the first clip item is used.
                val item = cbData.getItemAt(0)
                val clipText = item.text
                if (clipText != null) {
                    // Milliseconds divided by 1000 gives whole seconds, so 1,234,567,890,123 ms
                    // becomes "1234567890".
                    val stamp = System.currentTimeMillis() / 1000
                    timestamp = stamp.toString()

                    // Pull the first http(s) link out of the clipboard text
                    textField.setText(Reg.getBack(item.text.toString(),
                            "(http(s)?:\\/\\/(.+?\\.)?[^\\s\\.]+\\.[^\\s\\/]{1,9}(\\/[^\\s]+)?)"))

                    // The whole field text is posted, whatever Reg.getBack placed there.
                    sendWorkPostRequest(textField.text.toString())
                    val toast = Toast.makeText(applicationContext, "Please Wait", Toast.LENGTH_LONG)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
            } else {
                val toast = Toast.makeText(applicationContext, "Empty clipboard!", Toast.LENGTH_LONG)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }

            mLastClickTime = SystemClock.elapsedRealtime()

        }


    }

    /**
     * Both buttons clear the rate flag, so the next back press shows the exit dialog instead. Rate
     * opens the Play Store web page for this package, and Exit closes the whole task.
     */
    fun rateDialog() {


        AlertDialog.Builder(this)
                .setTitle("Feedback")
                .setMessage("We shall appreciate your feedback. \nRate " + getString(R.string.app_name))
                .setPositiveButton("Rate") { dialog, which ->

                    PreferenceClass.setRateDialogPreference(this, false)
                    rateus("https://play.google.com/store/apps/details?id=" + packageName)
                }
                .setNegativeButton("Exit") { dialog, which ->

                    PreferenceClass.setRateDialogPreference(this, false)

                    finishAndRemoveTask()

                }
                .setIcon(resources.getDrawable(R.mipmap.ic_launcher))
                .show()


    }


    /**
     * Opens the URL with ACTION_VIEW and shows a toast if no activity can handle it.
     */
    private fun rateus(url: String) {
        try {
            val rateIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

            startActivity(rateIntent)
        } catch (e: Exception) {

            val toast = Toast.makeText(this, "No app is installed for this purpose", Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }

    }


    /**
     * Returning false tells NavigationView not to mark the tapped item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {


            R.id.nav_about_us -> {
                drawer.closeDrawer(GravityCompat.START)
                val intent = Intent(this, AboutusActivity::class.java)
                startActivity(intent)

            }


            R.id.nav_rate_us -> {
                // Uses the market: scheme with a web fallback, unlike the rating dialog, which
                // goes straight to the https store page.
                rateApp()
            }
            R.id.nav_privacy_policy -> {
                privacyPolicy()

            }
            R.id.nav_exit -> {

                finishAndRemoveTask()

            }
        }
        return false
    }

    /**
     * When the flag is true the rating dialog appears; otherwise the exit confirmation appears.
     * Confirming exit sets the flag back to true, so the rating prompt returns on a later back
     * press.
     */
    override fun onBackPressed() {

        if (PreferenceClass.getRateDialogPreference(baseContext)) {
            rateDialog()
        } else if (!PreferenceClass.getRateDialogPreference(baseContext)) {
            exitConfirmationDialog()
        }

    }


    fun exitConfirmationDialog() {

        AlertDialog.Builder(this)
                .setTitle("Exit Application")
                .setIcon(resources.getDrawable(R.mipmap.ic_launcher))
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton("Exit") { dialog, which ->
                    PreferenceClass.setRateDialogPreference(this, true)
                    finishAndRemoveTask()

                }
                .setNegativeButton("Cancel") { dialog, which ->
                    dialog.dismiss()
                }
                .setIcon(resources.getDrawable(R.mipmap.ic_launcher))
                .show()

    }

    /**
     * On KitKat and later, asks the media scanner to index just this URI; before that, broadcasts
     * MEDIA_MOUNTED for the whole external storage root.
     */
    fun refreshAndroidGallery(fileUri: Uri) {
        // Ask the media scanner to index the file
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val scanFileIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            scanFileIntent.data = fileUri
            baseContext.sendBroadcast(scanFileIntent)
        } else {
            baseContext.sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())))
        }
    }

    /**
     * Requests both storage permissions through Dexter. Whatever the outcome, it then makes sure
     * the FbDownloader folder exists. mkdir creates only the last path segment, which is enough
     * because the parent is the external storage root.
     */
    fun getRunTimePermission() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        val dir = (Environment.getExternalStorageDirectory().toString() + File.separator
                                + "FbDownloader" + File.separator)
                        if (!File(dir).exists()) {
                            File(dir).mkdir()
                        }

                    }

                    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {}
                }).check()
    }

    /**
     * Posts a form body of url=link to URL. A reply whose "type" equals "success" (case ignored)
     * starts the download; any other type shows "URL not supported". Malformed JSON, or missing
     * keys, only prints a stack trace, and network errors are only logged.
     */
    private fun sendWorkPostRequest(link: String) {

        this.queue = Volley.newRequestQueue(this)

        // getParams supplies the POST's form body.
        val stringRequest = object : StringRequest(Request.Method.POST, URL,
                Response.Listener<String> { response ->
                    try {
                        Log.i("Response :", "Response  $response")
                        val json = JSONObject(response)
                        if (json.getString("type").equals("success", ignoreCase = true)) {
                            video = json.getString("sd_download_url")
                            video = video.replace("\\/", "/")
                            Log.i("Response :", "Link  $video")
                            layout_download.setVisibility(View.VISIBLE)

                            // Built from the paste-time timestamp, so stamp "1234567890" saves as
                            // "1234567890.mp4".
                            fileName = timestamp + ".mp4"

                            tv_file_title.setText(fileName)

                            downloadFacebookVideo(video, fileName)
                        } else {
                            val toast = Toast.makeText(this@VideoDownloadActivity, "URL not supported..!", Toast.LENGTH_SHORT)
                            toast.setGravity(Gravity.CENTER, 0, 0)
                            toast.show()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error ->
                    Log.d("Response :", "False $error")
                }) {
            public override fun getParams(): Map<String, String> {


                val map = HashMap<String, String>()
                map.put("url", link)
                return map
            }
        }

        queue.add(stringRequest)

    }


    private fun rateApp() {
        try {
            val rateIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
            startActivity(rateIntent)
        } catch (e: Exception) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=" + packageName)))
                finish()
            } catch (e1: Exception) {
            }

        }

    }

    /**
     * Opens the fixed privacy policy page in a viewer app; if none can handle it, nothing happens.
     */
    private fun privacyPolicy() {

        val uri = Uri.parse("https://policy.example/privacy-policy.html")
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = uri
            startActivity(intent)
        } catch (e: Exception) {
        }
    }

    /**
     * The download folder, set on each download and read by the play button to locate the file.
     */
    lateinit var myFile: File



    /**
     * vid_id is used as the file name inside the FbDownloader folder, not as an identifier.
     */
    private fun downloadFacebookVideo(vid_url: String, vid_id: String) {


        val dir = (Environment.getExternalStorageDirectory().toString() + File.separator
                + "FbDownloader" + File.separator)
        if (!File(dir).exists()) {
            File(dir).mkdir()
        }
        // Rebuilds the same FbDownloader path that dir points to, now as a File.
        val externalStorage = Environment.getExternalStorageDirectory()
        val filePath = externalStorage.absolutePath + "/FbDownloader/"
        myFile = File(filePath)


        // Arguments are the source URL, the target directory and the file name within it.
        PRDownloader.download(vid_url, myFile.absolutePath, vid_id)
                .build()

                .setOnStartOrResumeListener {
                    val toast = Toast.makeText(this@VideoDownloadActivity, "Downloading started...", Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
                .setOnPauseListener { }
                .setOnCancelListener { }
                .setOnProgressListener { progress ->
                    val prog = (progress.currentBytes * 100 / progress.totalBytes).toInt()
                    // Integer percent from the byte counts, e.g. 2,621,440 of 10,485,760 bytes
                    // gives 262,144,000 / 10,485,760 = 25.
                    pbr_download.setProgress(prog)

                    // Converted to Float before dividing, so 5,767,168 bytes gives 5.5, not 5.0.
                    val size_download = progress.currentBytes.toFloat() / 1048576
                    val size_total = progress.totalBytes.toFloat() / 1048576

                    // With 5,767,168 of 10,485,760 bytes this reads "5.5 MB / 10.0 MB   (55%)".
                    tv_file_size.setText("$size_download MB / $size_total MB   ($prog%)")

                    Log.i("Progress", "currentBytes $progress")
                    Log.i("Progress", "totalBytes $progress")
                    Log.i("Progress", "progress$prog")
                    Log.i("Progress", "--------------$prog")
                }

                .start(object : OnDownloadListener {
                    // Hides the progress panel, then sends the user to DownloadsActivity to see
                    // the saved file.
                    override fun onDownloadComplete() {

                        val toast = Toast.makeText(baseContext, "Donwloading Completed", Toast.LENGTH_LONG)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()

                        tv_file_size.setText("Donwloading Completed")
                        layout_download.setVisibility(View.GONE)


                        val intent = Intent(baseContext, DownloadsActivity::class.java)
                        startActivity(intent)
                        AppController.evenInterstialAd()


                    }

                    // Keeps the progress panel visible, showing the error text in place of the
                    // size line.
                    override fun onError(error: com.downloader.Error) {
                        tv_file_size.setText("Donwloading Error! Try Again")
                    }
                })
    }

    companion object {

        /**
         * Endpoint that sendWorkPostRequest posts the pasted link to.
         */
        private var URL = "https://downloader.example/fb/main.php"
        val DISABLE_DOWNLOADING = arrayOf("youtube.com")
    }
}
