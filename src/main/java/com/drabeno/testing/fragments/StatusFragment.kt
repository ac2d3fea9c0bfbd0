/*
 * Builds one grid page of status files, either the images or the videos. The videos choice comes
 * from the fragment's arguments, which newInstance sets. The folder is chosen by the global
 * Constants.isSavedStatus flag, read when the view is created. The folder's names are filtered by
 * extension through HelpperMethods and shown by StatusImageAdapter or StatusVideoAdapter. A tap
 * resolves the tapped cell's file through the adapter and starts the matching viewer with its
 * absolute path.
 */
package com.drabeno.testing.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drabeno.testing.activities.ImageViewActivity
import com.drabeno.testing.activities.VideoViewActivity
import com.drabeno.testing.adapter.StatusImageAdapter
import com.drabeno.testing.adapter.StatusVideoAdapter
import com.drabeno.testing.listener.RecyclerTouchListener
import com.drabeno.testing.utils.Constants
import com.drabeno.testing.utils.HelpperMethods
import java.io.File

/**
 * One page of StatusActivity and SavedStatusActivity: the images or the videos of the statuses
 * folder, or of the saved statuses when Constants.isSavedStatus. A tap opens the viewer.
 */
class StatusFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requireArguments throws if the fragment was created without newInstance.
        val videos = requireArguments().getBoolean(VIDEOS)
        val folder = File(Environment.getExternalStorageDirectory(),
                if (Constants.isSavedStatus) "FbDownloader/statusDownloder" else "WhatsApp/Media/.Statuses")
        // list() gives null when the folder is missing, so the page then shows no cells; a file
        // such as note.txt matches neither kind and is dropped.
        val fileNames = folder.list().orEmpty()
                .filter { if (videos) HelpperMethods.isVideo(it) else HelpperMethods.isImage(it) }
        val recyclerView = RecyclerView(requireContext())
        // Video cells are laid out three to a row, image cells two.
        recyclerView.layoutManager = GridLayoutManager(context, if (videos) 3 else 2)
        val adapter = if (videos) StatusVideoAdapter(fileNames, folder.absolutePath, requireContext())
                else StatusImageAdapter(fileNames, folder.absolutePath)
        recyclerView.adapter = adapter
        recyclerView.addOnItemTouchListener(RecyclerTouchListener(context, recyclerView, object : RecyclerTouchListener.ClickListener {
            override fun onClick(view: View, position: Int) {
                val viewer = if (videos) VideoViewActivity::class.java else ImageViewActivity::class.java
                // The viewers read the file from the "path" extra.
                startActivity(Intent(context, viewer).putExtra("path", adapter.file(position).absolutePath))
            }

            // Long presses are reported but ignored here.
            override fun onLongClick(view: View, position: Int) {
            }
        }))
        return recyclerView
    }

    companion object {
        private const val VIDEOS = "videos"

        /**
         * The only way to set the videos argument that onCreateView requires.
         */
        fun newInstance(videos: Boolean) = StatusFragment().apply {
            arguments = Bundle().apply { putBoolean(VIDEOS, videos) }
        }
    }
}
