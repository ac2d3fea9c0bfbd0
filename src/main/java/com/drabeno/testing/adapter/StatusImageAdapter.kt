/*
 * Shows each status file as one grid cell by building File(path, name) from the folder and a bare
 * name, and loading that file into the cell with Glide. StatusFragment also calls file(position)
 * when a cell is tapped, so the grid and the viewer resolve the same path from the same index.
 */
package com.drabeno.testing.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.drabeno.testing.R
import java.io.File

/**
 * Grid cells for status files: fileNames are bare names inside the folder at path. Taps are
 * handled by the screen's RecyclerTouchListener.
 */
open class StatusImageAdapter(private val fileNames: List<String>, private val path: String) :
    RecyclerView.Adapter<StatusImageAdapter.ItemHolder>() {

    class ItemHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        /**
         * The cast needs item_status to have an ImageView as its root view; any other root throws
         * here.
         */
        return ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_status, parent, false) as ImageView)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        Glide.with(holder.imageView).load(file(position)).into(holder.imageView)
    }

    /**
     * Position must be a valid index into fileNames.
     */
    fun file(position: Int) = File(path, fileNames[position])

    override fun getItemCount() = fileNames.size
}
