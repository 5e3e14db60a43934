/*
 * Binds one team-ranking entry per row, reusing the player-ranking layout item_qysjpm: the serial,
 * the team logo in the player-icon view, the team name and the ranked value.
 */
package com.talviren.ttzc.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talviren.ttzc.R
import com.talviren.ttzc.entity.bean.QDSJPMDataBean
import com.talviren.ttzc.util.ImageUtils

/**
 * @description: 球队实力排名》球队实力 适配器
 */
class TeamRankingAdapter(data: List<QDSJPMDataBean.DataBean.PointBean>) : BaseQuickAdapter<QDSJPMDataBean.DataBean.PointBean, BaseViewHolder>(R.layout.item_qysjpm, data){
    override fun convert(helper: BaseViewHolder?, item: QDSJPMDataBean.DataBean.PointBean?) {
        helper!!.setText(R.id.tvSerial, item!!.serial)
        val ivPlayerIcon = helper.getView<ImageView>(R.id.ivPlayerIcon)
        ImageUtils.loadImage(mContext, item.teamLogo, ivPlayerIcon)
        // The shared layout's player-name view and team-name view both receive teamName.
        helper.setText(R.id.tvPlayerName, item.teamName)
        helper.setText(R.id.tvTeamName, item.teamName)
        helper.setText(R.id.tvValue, item.value)
    }
}
