/*
 * Drives an image slider from a fixed list of banners. Each row inflates item_image_slider, and
 * Glide loads the banner image into the row's ImageView. Tapping an image passes that banner's url
 * to the caller's onItemClick.
 */
package com.github.kr328.clash.design.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.github.kr328.clash.network.BannerItem
import com.twinsoft.nodenow.external.R

class ImageSliderImagesAdapter(
    val banners: List<BannerItem>,
    val onItemClick: (String?) -> Unit

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = banners.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_image_slider, parent, false)
        return ImageSliderViewHolder(view)
    }

    /**
     * Holders are recycled, so the click handler is reset on every bind; otherwise a reused view
     * could keep an earlier banner's listener.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ImageSliderViewHolder
        val banner = banners[position]

        // 用 Glide 自适应加载图片
        Glide.with(viewHolder.imageView.context)
            .load(banner.img)
            .into(viewHolder.imageView)

        // 动态处理点击事件：有url才响应，没url禁用
        if (!banner.url.isNullOrEmpty()) {
            viewHolder.imageView.setOnClickListener {
                onItemClick(banner.url)
            }
        } else {
            // 无url时禁用点击
            viewHolder.imageView.setOnClickListener(null)
            // setOnClickListener, even with null, marks the view clickable again, so clickability
            // must be cleared afterwards.
            viewHolder.imageView.isClickable = false
        }
    }

    class ImageSliderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once per holder, so binds skip repeated findViewById calls.
         */
        val imageView: ImageView = view.findViewById(R.id.imageView)
    }
}
