/*
 * Binds each match entry to an item_saicheng row. It shows the two team names and badges and the
 * kickoff time cut to hours and minutes. It also sets four click handlers that open other screens
 * using the match or team ids. BaseQuickAdapter calls convert for each bound row. Each
 * setOnClickListener call replaces the previous listener, so a recycled row always acts on its
 * current item.
 */
package com.talviren.ttzc.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talviren.ttzc.R
import com.talviren.ttzc.activity.QdzxActivity
import com.talviren.ttzc.activity.SaiChengActivity
import com.talviren.ttzc.activity.TeamDeatilsActivity
import com.talviren.ttzc.entity.bean.SaiChengBean.DataBean.MatchesBean
import com.talviren.ttzc.util.DateUtil

import java.text.SimpleDateFormat

class MatchListAdapter(data: List<MatchesBean>) : BaseQuickAdapter<MatchesBean, BaseViewHolder>(R.layout.item_saicheng, data) {

    @SuppressLint("SimpleDateFormat")
    override fun convert(helper: BaseViewHolder?, item: MatchesBean?) {
        helper!!.setText(R.id.tvLeftTeam, item!!.matchInfo.leftName)
        helper.setText(R.id.tvRightTeam, item.matchInfo.rightName)
        val ivLeftTeam = helper.getView<ImageView>(R.id.ivLeftTeam)
        Glide.with(mContext).load(item.matchInfo.simpleLeftBadge).into(ivLeftTeam)
        val ivRightTeam = helper.getView<ImageView>(R.id.ivRightTeam)
        Glide.with(mContext).load(item.matchInfo.simpleRightBadge).into(ivRightTeam)
        val startTime = item.matchInfo.startTime
        // startTime must follow the yyyy-MM-dd HH:mm:ss pattern, and only its time part is shown,
        // so a value ending in 19:30:00 is displayed as 19:30.
        val date = DateUtil.parseDate(startTime, "yyyy-MM-dd HH:mm:ss")
        helper.setText(R.id.tvBSTime, SimpleDateFormat("HH:mm").format(date))
        helper.getView<TextView>(R.id.tvBsqz).setOnClickListener {
            SaiChengActivity.start(mContext!!, item.matchInfo.mid, "赛程")
        }
        helper.getView<TextView>(R.id.tvQdzx).setOnClickListener {
            // Both team ids are joined into one comma-separated argument, so left id 12 and right
            // id 34 are passed as "12,34".
            QdzxActivity.start(mContext, item.matchInfo.leftId + "," + item.matchInfo.rightId, "赛程")
        }
        helper.getView<LinearLayout>(R.id.llLeftTeam).setOnClickListener {
            TeamDeatilsActivity.start(mContext, item.matchInfo.leftId)
        }
        helper.getView<LinearLayout>(R.id.llRightTeam).setOnClickListener {
            TeamDeatilsActivity.start(mContext, item.matchInfo.rightId)
        }
    }

}
