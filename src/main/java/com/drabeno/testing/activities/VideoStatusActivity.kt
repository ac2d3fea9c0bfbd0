/*
 * Does the same job as the image screen, but for videos: files in the same hidden statuses folder
 * that HelpperMethods.isVideo accepts appear in a three-column grid, and a tap opens
 * VideoViewActivity with the file's full path. onCreate must assign recyclerView before setUPList
 * runs. The adapter and the click handler share filesFound, so a tapped position indexes the file
 * name directly.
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
import com.drabeno.testing.adapter.StatusVideoAdapter
import com.drabeno.testing.ads.AdIntegration
import com.drabeno.testing.listener.RecyclerTouchListener
import com.drabeno.testing.utils.HelpperMethods
import com.drabeno.testing.utils.Loader

import java.io.File

class VideoStatusActivity : AdIntegration() {
    lateinit var recyclerView: RecyclerView
    lateinit var layout_banner: LinearLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_videos)
        recyclerView = findViewById(R.id.recyclerViewVideo)
        layout_banner = findViewById(R.id.layout_banner)
        super.showAdd(this, layout_banner)
        setUPList()
    }

    /**
     * Runs once per onCreate, so the grid shows the folder only as it was at that moment.
     */
    private fun setUPList() {
        Log.i("LOAD", "------------- " + Environment.getExternalStorageDirectory())
        val path = Environment.getExternalStorageDirectory().absolutePath + "/WhatsApp/Media/.Statuses/"
        val hiddenPath: File = File(path)
        Log.i("LOAD", "------------- " + hiddenPath.absolutePath)
        // Null when the folder is absent or unreadable, and orEmpty() then yields no items.
        val contents = hiddenPath.list()

        val filesFound = ArrayList<String>()

        for (fileName in contents.orEmpty()) {
            Log.i("LOAD", "------------- " + fileName)
            if (HelpperMethods.isVideo(fileName)) {
                filesFound.add(fileName)
            }
        }


        Log.i("LOAD", "------------- ? " + hiddenPath.canRead())
        Loader().loadImages(Environment.getExternalStorageState())

        recyclerView.setLayoutManager(LinearLayoutManager(baseContext))
        // Three columns; once assigned below, this replaces the linear manager set just above.
        val mLayoutManager = GridLayoutManager(baseContext, 3)
        // Unlike the image adapter, this one also receives a context.
        val adapter = StatusVideoAdapter(filesFound, hiddenPath.absolutePath, baseContext)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = adapter

        recyclerView.addOnItemTouchListener(RecyclerTouchListener(baseContext, recyclerView, object : RecyclerTouchListener.ClickListener {

            override fun onClick(view: View, position: Int) {
                val intent = Intent(baseContext, VideoViewActivity::class.java)
                // absolutePath drops the trailing slash, so one is added before the name, giving
                // for example ".../.Statuses/clip.mp4".
                intent.putExtra("path", hiddenPath.absolutePath + "/" + filesFound.get(position))
                startActivity(intent)
            }

            override fun onLongClick(view: View?, position: Int) {
                TODO("not implemented")
            }
        }))

    }
}
