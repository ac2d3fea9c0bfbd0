/*
 * Lists image files from a hidden statuses folder on external storage in a two-column grid and
 * opens a tapped file in ImageViewActivity. onCreate binds the views, passes the banner container
 * to the inherited showAdd, then calls setUPList, which needs recyclerView already assigned.
 * setUPList builds filesFound once, and the adapter and the click handler share that list and the
 * folder path, so a tapped position maps straight to a file name.
 */
package com.drabeno.testing.activities

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drabeno.testing.R
import com.drabeno.testing.adapter.StatusImageAdapter
import com.drabeno.testing.ads.AdIntegration
import com.drabeno.testing.listener.RecyclerTouchListener
import com.drabeno.testing.utils.HelpperMethods
import com.drabeno.testing.utils.Loader

import java.io.File

class ImageStatusActivity : AdIntegration() {
    lateinit var recyclerView: RecyclerView
    lateinit var layout_banner: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_status)
        recyclerView = findViewById(R.id.recyclerViewImage)
        layout_banner = findViewById(R.id.layout_banner)
        super.showAdd(this, layout_banner)
        setUPList()
    }

    /**
     * Reads the folder once per onCreate, so files added later appear only when the activity is
     * created again.
     */
    private fun setUPList() {
        Log.i("LOAD", "------------- " + Environment.getExternalStorageDirectory())
        Log.i("LOAD", "------------- " + Environment.getExternalStorageDirectory().absolutePath)
        Log.i("LOAD", "------------- " + Environment.getExternalStorageDirectory().absolutePath + "/WhatsApp/Media/.Statuses/")
        val path = Environment.getExternalStorageDirectory().absolutePath + "/WhatsApp/Media/.Statuses/"
        val hiddenPath: File = File(path)
        Log.i("LOAD", "------------- " + hiddenPath.absolutePath)
        // list() returns null when the folder is missing or unreadable, and orEmpty() below turns
        // that into an empty grid rather than a crash.
        val contents = hiddenPath.list()

        val filesFound = ArrayList<String>()

        for (fileName in contents.orEmpty()) {
            Log.i("LOAD", "------------- " + fileName)
            // Only names that HelpperMethods.isImage accepts are kept, so filesFound can be
            // shorter than contents.
            if (HelpperMethods.isImage(fileName)) {
                filesFound.add(fileName)
            }
        }

        Log.i("LOAD", "------------- ? " + hiddenPath.canRead())
        Loader().loadImages(Environment.getExternalStorageState())

        recyclerView.setLayoutManager(LinearLayoutManager(baseContext))
        val adapter = StatusImageAdapter(filesFound, hiddenPath.absolutePath)
        recyclerView.adapter = adapter
        // Assigning this replaces the linear manager set above, so each row holds two cells.
        val mLayoutManager = GridLayoutManager(baseContext, 2)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.addOnItemTouchListener(RecyclerTouchListener(baseContext, recyclerView, object : RecyclerTouchListener.ClickListener {

            override fun onClick(view: View, position: Int) {
                val intent = Intent(baseContext, ImageViewActivity::class.java)
                // absolutePath has no trailing slash, so one is added before the name at this
                // position, giving for example ".../.Statuses/a.jpg".
                intent.putExtra("path", hiddenPath.absolutePath + "/" + filesFound.get(position))
                startActivity(intent)
            }

            override fun onLongClick(view: View?, position: Int) {
                TODO("not implemented")
            }
        }))

    }
}
