/*
 * Binds each team-statistics category to an item_sj_qdsj row. Tapping the title opens a ranking
 * screen with the adapter's title and tabType plus the item's stat type and season. Up to three
 * child views show each leading team's value, logo and name, and tapping one opens that team's
 * details.
 */
package com.talviren.ttzc.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talviren.ttzc.R
import com.talviren.ttzc.activity.QiuDuiSJPMActivity
import com.talviren.ttzc.activity.TeamDeatilsActivity
import com.talviren.ttzc.entity.bean.ShuJuQDSJItemBean

class TeamStatsAdapter(data: List<ShuJuQDSJItemBean>,val title:String,val tabType:String) : BaseQuickAdapter<ShuJuQDSJItemBean, BaseViewHolder>(R.layout.item_sj_qdsj, data) {
    @SuppressLint("InflateParams")
    override fun convert(helper: BaseViewHolder?, item: ShuJuQDSJItemBean?) {
        helper!!.setText(R.id.tvTitle, item!!.title)
        helper.getView<TextView>(R.id.tvTitle).setOnClickListener {
            QiuDuiSJPMActivity.start(mContext, title, item.statType, item.seasonId, tabType)
        }
        val llContent = helper.getView<LinearLayout>(R.id.llContent)
        // Rows are recycled, so the children from a previous bind must be removed here or they
        // would pile up on each rebind.
        llContent.removeAllViews()
        // Only the first three entries are shown, and only when all three exist
        if (item.itemData.size >= 3) {
            for (i in 0..2) {
                val itemBean = item.itemData[i]
                // The view is inflated with no parent and then added. addView then gives it
                // default LinearLayout params, which the cast below relies on.
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_player_child, null)
                llContent.addView(view)
                val layoutParams = view.layoutParams as LinearLayout.LayoutParams
                // A zero width with weight 1 on each of the three children splits the row into
                // equal columns.
                layoutParams.width = 0
                layoutParams.weight = 1f
                view.layoutParams = layoutParams
                val tvValue = view.findViewById<TextView>(R.id.tvValue)
                tvValue.text = itemBean.value
                val ivPlayerHead = view.findViewById<ImageView>(R.id.ivPlayerHead)
                Glide.with(mContext).load(itemBean.teamLogo).into(ivPlayerHead)
                val tvPlayerName = view.findViewById<TextView>(R.id.tvPlayerName)
                tvPlayerName.text = itemBean.teamName
                view.setOnClickListener {
                    TeamDeatilsActivity.start(mContext, itemBean.teamId)
                }
            }
        }
    }
}
