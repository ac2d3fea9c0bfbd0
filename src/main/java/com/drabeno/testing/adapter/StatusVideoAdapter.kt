/*
 * Reuses the image grid's list, path and cell type, and changes only how each cell is filled.
 */
package com.drabeno.testing.adapter

import android.content.Context
import com.bumptech.glide.Glide

/**
 * Like StatusImageAdapter, but each cell shows a still frame of the video, decoded by Glide.
 */
class StatusVideoAdapter(fileNames: List<String>, path: String, private val context: Context) :
    StatusImageAdapter(fileNames, path) {

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // asBitmap asks Glide for a single bitmap of the file, so the cell shows one frame rather
        // than playing the video.
        Glide.with(context).asBitmap().load(file(position).absolutePath).into(holder.imageView)
    }
}
