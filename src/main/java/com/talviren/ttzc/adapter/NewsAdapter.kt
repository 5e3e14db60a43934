/*
 * Binds each NewsBean into an item_news row. Glide loads its image URL into ivImg, and its title
 * and publish time are shown as text.
 */
package com.talviren.ttzc.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talviren.ttzc.R
import com.talviren.ttzc.entity.bean.NewsBean

class NewsAdapter(data: List<NewsBean>) : BaseQuickAdapter<NewsBean, BaseViewHolder>(R.layout.item_news, data) {


    override fun convert(helper: BaseViewHolder?, item: NewsBean?) {
        val imageView = helper!!.getView<ImageView>(R.id.ivImg)
        Glide.with(mContext).load(item!!.imgurl).into(imageView)
        helper.setText(R.id.tvTitle,item.title)
        helper.setText(R.id.tvDateTime,item.pub_time_new)
    }

}
