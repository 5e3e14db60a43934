/*
 * Renders a news article's content blocks in item_news_details rows. Each block is shown either as
 * an image or as a text paragraph, depending on its type.
 */
package com.talviren.ttzc.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talviren.ttzc.R
import com.talviren.ttzc.entity.bean.NewsDetailsBean

class NewsDetailsAdapter(data: List<NewsDetailsBean.DataBean.ContentBean>) : BaseQuickAdapter<NewsDetailsBean.DataBean.ContentBean, BaseViewHolder>(R.layout.item_news_details, data) {


    override fun convert(helper: BaseViewHolder?, item: NewsDetailsBean.DataBean.ContentBean?) {
        val imageView = helper!!.getView<ImageView>(R.id.ivImg)
        val tvContent = helper.getView<TextView>(R.id.tvContent)

        // Rows are recycled, so each branch sets the visibility of both views. A type other than
        // "img" or "text" leaves the views as an earlier bind set them.
        if (item!!.type ==("img")){
            tvContent.visibility = View.GONE
            imageView.visibility = View.VISIBLE
            Glide.with(mContext).load(item.img.imgurl640.imgurl).into(imageView)
        }else if (item.type ==("text")){
            tvContent.visibility = View.VISIBLE
            imageView.visibility = View.GONE
            helper.setText(R.id.tvContent,item.info)
        }

    }

}
