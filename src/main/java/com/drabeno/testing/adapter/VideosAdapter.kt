/*
 * Shows a list of video files in a RecyclerView, one row per file with its path, size and a
 * Glide-loaded thumbnail. The constructor stores the file list, context and VideoInterface in
 * companion fields, so every adapter and holder reads the values set by the most recently
 * constructed adapter. onCreateViewHolder inflates a row and builds an ItemHolder, whose init
 * wires row clicks to the optional OnItemClickListener and the share, delete and thumbnail icons
 * to VideoInterface. onBindViewHolder fills a holder for one position, using size to format the
 * file length.
 */
package com.drabeno.testing.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.drabeno.testing.R
import java.io.File
import java.text.DecimalFormat

class VideosAdapter(context: Context, files: List<File>, videoInterface: VideoInterface) :
    RecyclerView.Adapter<VideosAdapter.ItemHolder>() {

    /**
     * These fields are shared by all instances and are set only in init, so reading them before
     * any adapter is built throws UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var videoPaths: List<File>
        lateinit var bitmap: Bitmap
        lateinit var mVideoInterface: VideoInterface
        lateinit var mContext: Context
    }

    private var onItemClickListener: OnItemClickListener? = null
    private val layoutInflater: LayoutInflater

    init {
        layoutInflater = LayoutInflater.from(context)
        videoPaths = files
        mContext = context
        mVideoInterface = videoInterface
    }

    fun getOnItemClickListener(): OnItemClickListener? {
        return onItemClickListener
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }


    interface OnItemClickListener {

        fun onItemClick(item: ItemHolder?, position: Int)

        fun onItemLongClick(position: Int, v: View?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view = layoutInflater.inflate(R.layout.videos_layout_item, parent, false)
        return ItemHolder(view, this)
    }


    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val path = videoPaths[position].absolutePath
        val file = File(path)
        // Integer division gives whole kilobytes rounded down, so a 1,500-byte file gives 1.
        val fullSize: Int = (file.length() / 1024).toInt()

        holder.tvVideoSize.text = size(fullSize)
        holder.tvVideoName.text = videoPaths[position].absolutePath
        // Decodes the file at this path into a bitmap and shows it in the thumbnail view, with the
        // request tied to mContext.
        Glide.with(mContext).asBitmap()
            .load(file.absolutePath)
            .into(holder.ivVideoThumbnail)


    }

    // size is given in kilobytes
    fun size(size: Int): String {
        val s: String
        val megabytes = size / 1024.0
        val dec = DecimalFormat("0.00")
        // The test is strictly greater than one, so 1024 KB gives megabytes 1.0 and prints
        // "1024.00 KB", while 2048 KB prints "2.00 MB".
        if (megabytes > 1) {
            s = dec.format(megabytes) + " MB"
        } else {
            s = dec.format(size) + " KB"
        }
        return s
    }

    /**
     * Callbacks for the row icons, each receiving the tapped view and the holder's adapter
     * position.
     */
    interface VideoInterface {
        fun openVideo(v: View, position: Int)
        fun deleteVideo(v: View, position: Int)
        fun shareVideo(v: View, position: Int)
    }

    override fun getItemCount(): Int {
        return videoPaths.size
    }

    inner class ItemHolder(itemView: View, private val parent: VideosAdapter) :
        RecyclerView.ViewHolder(itemView),
        View.OnClickListener, View.OnLongClickListener {

        internal var tvVideoName: TextView
        internal var tvVideoSize: TextView
        internal var ivVideoThumbnail: ImageView
        internal var ivShare: AppCompatImageView
        internal var ivDelete: AppCompatImageView

        override fun onClick(v: View) {
            if (parent.getOnItemClickListener() != null) {
                parent.getOnItemClickListener()!!.onItemClick(this, position)
            }
        }

        /**
         * Returning true consumes the long press, so no click follows it.
         */
        override fun onLongClick(view: View): Boolean {
            if (parent.getOnItemClickListener() != null) {
                parent.getOnItemClickListener()!!
                    .onItemLongClick(adapterPosition, view)
            }
            return true
        }

        init {
            tvVideoName = itemView.findViewById(R.id.tv_video_name)
            tvVideoSize = itemView.findViewById(R.id.tv_video_size)
            ivVideoThumbnail = itemView.findViewById(R.id.iv_video_thumbnail)
            ivShare = itemView.findViewById(R.id.iv_share)
            ivDelete = itemView.findViewById(R.id.iv_delete)
            itemView.setOnClickListener(this)
            itemView.setOnLongClickListener(this)


            // adapterPosition is read at tap time, so it reflects moves since binding and can be
            // NO_POSITION (-1) while the row is being removed.
            ivShare.setOnClickListener {
                mVideoInterface.shareVideo(ivShare, adapterPosition)
            }

            ivDelete.setOnClickListener {
                mVideoInterface.deleteVideo(ivDelete, adapterPosition)
            }

            ivVideoThumbnail.setOnClickListener {
                mVideoInterface.openVideo(ivVideoThumbnail, adapterPosition)
            }
        }
    }
}
