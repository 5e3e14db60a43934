/*
 * Binds one player-ranking entry per item_qysjpm row: the serial, the player photo via ImageUtils,
 * the player name, the team name and the ranked value.
 */
package com.talviren.ttzc.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talviren.ttzc.R
import com.talviren.ttzc.entity.bean.QYSJPMDataBean
import com.talviren.ttzc.util.ImageUtils

/**
 * @description: 球员实力排名》球员实力 适配器
 */
class PlayerRankingAdapter(data: List<QYSJPMDataBean.DataBean.PointBean>) : BaseQuickAdapter<QYSJPMDataBean.DataBean.PointBean, BaseViewHolder>(R.layout.item_qysjpm, data){
    override fun convert(helper: BaseViewHolder?, item: QYSJPMDataBean.DataBean.PointBean?) {
        helper!!.setText(R.id.tvSerial, item!!.serial)
        val ivPlayerIcon = helper.getView<ImageView>(R.id.ivPlayerIcon)
        ImageUtils.loadImage(mContext, item.playerIcon, ivPlayerIcon)
        helper.setText(R.id.tvPlayerName, item.playerName)
        helper.setText(R.id.tvTeamName, item.teamName)
        // The value is shown exactly as the bean holds it; no formatting is applied here.
        helper.setText(R.id.tvValue, item.value)
    }
}
