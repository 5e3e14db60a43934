/*
 * Binds the rows of a team's player list (item_qiuyuan): both names, the team name, a combined
 * position line, a team logo and a player photo.
 */
package com.talviren.ttzc.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talviren.ttzc.R
import com.talviren.ttzc.entity.bean.PlayerBean
import com.talviren.ttzc.util.ImageUtils

/**
 * @description: 球队球员列表 适配器
 */
class PlayerListAdapter(data: List<PlayerBean>) : BaseQuickAdapter<PlayerBean, BaseViewHolder>(R.layout.item_qiuyuan, data){

    override fun convert(helper: BaseViewHolder?, item: PlayerBean?) {
        helper!!.setText(R.id.tvCNName,item!!.cnName)
        helper.setText(R.id.tvENName,item.enName)
        helper.setText(R.id.tvTeamName,item.teamName)
        // Position and jersey number are joined into one string, e.g. position "G" and number 3
        // give "G·#3".
        helper.setText(R.id.tvPosition,"${item.position}·#${item.jerseyNum}")
        val ivTeamLogo = helper.getView<ImageView>(R.id.ivTeamLogo)
        val ivPlayerIcon = helper.getView<ImageView>(R.id.ivPlayerIcon)
        // The team logo goes through ImageUtils, whereas the player icon is handed straight to
        // Glide.
        ImageUtils.loadImage(mContext,item.teamLogo,ivTeamLogo)
        Glide.with(mContext).load(item.icon).into(ivPlayerIcon)

    }
}
