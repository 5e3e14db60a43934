/*
 * Fills an item_player row from one PlayerBean. The Chinese and English names, position and jersey
 * number go into text views. When the icon URL is non-empty, it goes to ImageUtils.loadImage for
 * ivIcon. TextUtils.isEmpty treats a null icon and an empty one alike, and both take the clearing
 * branch, so a reused row never keeps the picture of the player it showed before.
 */
package com.talviren.ttzc.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talviren.ttzc.R
import com.talviren.ttzc.entity.bean.PlayerBean
import com.talviren.ttzc.util.ImageUtils

class PlayerAdapter(data: List<PlayerBean>) : BaseQuickAdapter<PlayerBean, BaseViewHolder>(R.layout.item_player, data) {


    override fun convert(helper: BaseViewHolder?, item: PlayerBean?) {
        helper!!.setText(R.id.tvCNName,item!!.cnName)
        helper.setText(R.id.tvENName,item.enName)
        helper.setText(R.id.tvPosition,item.position)
        helper.setText(R.id.tvJerseyNum,item.jerseyNum)
        val imageView = helper.getView<ImageView>(R.id.ivIcon)
        // No image load is started for an empty icon; a recycled row's load and picture are
        // cleared instead.
        if (!TextUtils.isEmpty(item.icon)) {
            ImageUtils.loadImage(mContext,item.icon,imageView)
        } else {
            Glide.with(mContext).clear(imageView)
            imageView.setImageDrawable(null)
        }
    }
}
