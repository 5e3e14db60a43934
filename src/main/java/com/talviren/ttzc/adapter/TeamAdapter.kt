/*
 * Shows grouped team lists. Each item_team row has a title and a nested vertical RecyclerView,
 * which a TeamItemAdapter fills from the group's west list. Tapping a nested team opens
 * TeamDeatilsActivity for that team's teamId.
 */
package com.talviren.ttzc.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talviren.ttzc.R
import com.talviren.ttzc.activity.TeamDeatilsActivity
import com.talviren.ttzc.base.QiuDuiBean
import com.talviren.ttzc.entity.bean.QiuDuiItemBean

class TeamAdapter(data: List<QiuDuiItemBean>) : BaseQuickAdapter<QiuDuiItemBean, BaseViewHolder>(R.layout.item_team, data){

    override fun convert(helper: BaseViewHolder?, item: QiuDuiItemBean?) {
        helper!!.setText(R.id.tvTitle,item!!.title)
        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
        // A new layout manager and a new child adapter are created on every bind, so a recycled
        // row shows only the current group's teams.
        recyclerView.layoutManager =  LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false)
        val teamItemAdapter = TeamItemAdapter(item.west)
        recyclerView.adapter = teamItemAdapter
        teamItemAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as QiuDuiBean.DataBean.WestBean
            TeamDeatilsActivity.start(mContext,item.teamId)
        }
    }
}
