/*
 * Binds one team per item_qiudui_item row, as the nested list inside TeamAdapter. The label is
 * cnName and enName joined by a hyphen, e.g. "X-Y", and ImageUtils loads the logo URL into
 * ivTeamLogo.
 */
package com.talviren.ttzc.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talviren.ttzc.R
import com.talviren.ttzc.base.QiuDuiBean
import com.talviren.ttzc.util.ImageUtils

class TeamItemAdapter(data: List<QiuDuiBean.DataBean.WestBean>) : BaseQuickAdapter<QiuDuiBean.DataBean.WestBean, BaseViewHolder>(R.layout.item_qiudui_item, data){

    override fun convert(helper: BaseViewHolder?, item: QiuDuiBean.DataBean.WestBean?) {
        helper!!.setText(R.id.tvTeamName,"${item!!.cnName}-${item.enName}")
        val ivTeamLogo = helper.getView<ImageView>(R.id.ivTeamLogo)
        ImageUtils.loadImage(mContext,item.logo,ivTeamLogo)
    }
}
