/*
 * Shows a pre-match comparison for one match. newInstance packs a match id and two team colours
 * into the arguments, and onViewCreated reads the colours before calling loadData. loadData
 * fetches raw JSON for that id and parses it with Gson into SaiChengQianZhan. renderData then
 * clears llRoot and appends up to four sections, each begun by addTeamSection and filled row by
 * row through bindCompareRow, bindRecentMatch or bindPlayerStats, with left-side values drawn in
 * leftColor and right-side values in rightColor. The request is bound to DESTROY_VIEW, so a
 * response arriving after the view is destroyed does not reach handleSuccess.
 */
package com.talviren.ttzc.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.talviren.commonlib.base.BaseFragment
import com.talviren.commonlib.rx.RxUtils
import com.talviren.ttzc.R
import com.talviren.ttzc.activity.TeamDeatilsActivity
import com.talviren.ttzc.entity.bean.SaiChengQianZhan
import com.talviren.ttzc.network.ApiClient
import com.talviren.ttzc.network.BaseObserver
import com.talviren.ttzc.util.ImageUtils
import com.trello.rxlifecycle2.android.FragmentEvent

import okhttp3.ResponseBody

/**
 * 赛前战况
 */
class MatchPredictionFragment : BaseFragment() {

    /**
     * These hold the text colours for the left and right team values and are 0 until onViewCreated
     * copies them from the arguments. Rows are only bound after loadData, which runs after that
     * copy.
     */
    private var leftColor = 0
    private var rightColor = 0


    companion object {
        /**
         * Stores the values under the keys "mid", "leftColor" and "rightColor". onViewCreated and
         * loadData read them back by these exact strings, so a renamed key must change on both
         * sides.
         */
        fun newInstance(mid: String, leftColor: Int, rightColor: Int): MatchPredictionFragment {
            val matchPredictionFragment = MatchPredictionFragment()
            val bundle = Bundle()
            bundle.putString("mid", mid)
            bundle.putInt("leftColor", leftColor)
            bundle.putInt("rightColor", rightColor)
            matchPredictionFragment.arguments = bundle
            return matchPredictionFragment
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }



    /**
     * Inflates with attachToRoot false because the fragment manager attaches the returned view
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_bsqz_qz, container, false)
    }

    /**
     * Colours are read before loadData so every row bound from the response already has them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        leftColor = arguments!!.getInt("leftColor")
        rightColor = arguments!!.getInt("rightColor")
        loadData()
    }

    private fun loadData() {
        // The only per-call part of this address is the mid argument; every other query parameter
        // is fixed text.
        val url =
            "http://sportsnba.qq.com/match/stat2?appver=4.6.1&appvid=4.6.1&deviceId=DEVICE_ID&from=app&guid=DEVICE_ID&height=2040&network=WIFI&os=Android&osvid=8.0.0&width=1080&mid=${arguments!!.getString(
                "mid"
            )}&tabType=1"
        // The body is fetched as a raw ResponseBody and parsed by hand in handleSuccess rather
        // than mapped to a type by the API layer.
        ApiClient.mApi.fetchRaw(url)
            .compose<ResponseBody>(RxUtils.ioToMain())
            .compose<ResponseBody>(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .subscribe(object : BaseObserver<ResponseBody>() {
                override fun handleSuccess(t: ResponseBody?) {
                    val body = t!!.string()
                    val bean = Gson().fromJson(body, SaiChengQianZhan::class.java)
                    // With no data block nothing is rendered, and the layout keeps whatever it
                    // showed before.
                    if (bean.data == null) {
                        return
                    }
                    renderData(bean.data)
                }
            })
    }

    private fun renderData(bean: SaiChengQianZhan.DataBean) {
        // Clearing first means a repeated render replaces the sections instead of stacking a
        // second copy under the first.
        requireView().findViewById<LinearLayout>(R.id.llRoot).removeAllViews()
        // Each section is added only when its list has at least one entry. A null list and an
        // empty list are both skipped, so with all four empty llRoot stays blank.
        if ((bean.teamProfile)?.isNotEmpty() == true) {
            val llDetails = addTeamSection(bean, "球队概况").findViewById<LinearLayout>(R.id.llDetails)
            for (teamProfile in bean.teamProfile) {
                val item = layoutInflater.inflate(R.layout.item_bsqz_detiles, null)
                llDetails.addView(item)
                bindCompareRow(
                    item,
                    teamProfile.left,
                    teamProfile.text,
                    teamProfile.right,
                    leftColor,
                    rightColor
                )
            }
        }
        // Past meetings use the second row layout and bindRecentMatch, one row per entry in rows.
        if (bean.recentFive != null && bean.recentFive?.rows?.isNotEmpty() == true) {
            val llDetails =
                addTeamSection(bean, "球队历史对阵").findViewById<LinearLayout>(R.id.llDetails)
            for (row in bean.recentFive.rows) {
                val item = layoutInflater.inflate(R.layout.item_bsqz_detiles_2, null)
                llDetails.addView(item)
                bindRecentMatch(item, row)
            }
        }
        // The section appears when either half has entries. orEmpty turns a null half into zero
        // iterations, and top rows are added before bottom rows in the same llDetails.
        if (bean.teamStat != null && ((bean.teamStat.top?.isNotEmpty() == true) || (bean.teamStat.bottom?.isNotEmpty() == true))) {
            val llDetails =
                addTeamSection(bean, "球队场均数据对比").findViewById<LinearLayout>(R.id.llDetails)
            for (teamStatTop in bean.teamStat.top.orEmpty()) {
                val item = layoutInflater.inflate(R.layout.item_bsqz_detiles, null)
                llDetails.addView(item)
                bindCompareRow(
                    item,
                    teamStatTop.left,
                    teamStatTop.text,
                    teamStatTop.right,
                    leftColor,
                    rightColor
                )
            }
            for (teamStatBottom in bean.teamStat.bottom.orEmpty()) {
                val item = layoutInflater.inflate(R.layout.item_bsqz_detiles, null)
                llDetails.addView(item)
                bindCompareRow(
                    item,
                    teamStatBottom.left,
                    teamStatBottom.text,
                    teamStatBottom.right,
                    leftColor,
                    rightColor
                )
            }
        }

        // Player rows use the item_bsqz_deatiles_2 layout, which is a separate resource from
        // item_bsqz_detiles_2 used for past meetings.
        if (bean.playerStats?.isNotEmpty() == true) {
            val llDetails =
                addTeamSection(bean, "球员场均数据对比").findViewById<LinearLayout>(R.id.llDetails)
            for (playerStat in bean.playerStats) {
                val item = layoutInflater.inflate(R.layout.item_bsqz_deatiles_2, null)
                llDetails.addView(item)
                bindPlayerStats(item, playerStat)
            }
        }
    }

    /**
     * Fills one player row: the stat label, then for each side two lines of player info, the
     * side's value in its colour, and the head icon via ImageUtils. For example, name "A",
     * position "G" and jerseyNum 3 give "A\nG#3".
     */
    private fun bindPlayerStats(
        item: View,
        playerStat: SaiChengQianZhan.DataBean.PlayerStatsBean
    ) {
        item.findViewById<TextView>(R.id.tvText).text = playerStat.text

        // Inside this block, it is the ImageView. The nested let shadows it with the value
        // TextView, and the outer it returns to scope for loadImage.
        item.findViewById<ImageView>(R.id.ivLeftHeaderIcon).let {

            item.findViewById<TextView>(R.id.tvLeftInfo).text =
                "${playerStat.leftPlayer.name}\n${playerStat.leftPlayer.position}#${playerStat.leftPlayer.jerseyNum}"
            item.findViewById<TextView>(R.id.tvLeftVal).let {
                it.text = playerStat.leftVal.toString()
                it.setTextColor(leftColor)
            }
            ImageUtils.loadImage(requireContext(), playerStat.leftPlayer.icon, it)

        }
        item.findViewById<ImageView>(R.id.ivRightHeaderIcon).let {
            item.findViewById<TextView>(R.id.tvRightInfo).text =
                "${playerStat.rightPlayer.name}\n${playerStat.rightPlayer.position}#${playerStat.rightPlayer.jerseyNum}"
            item.findViewById<TextView>(R.id.tvRightVal).let {
                it.text = playerStat.rightVal.toString()
                it.setTextColor(rightColor)
            }
            ImageUtils.loadImage(requireContext(), playerStat.rightPlayer.icon, it)
        }
    }

    /**
     * Fills one past-meeting row with the start time, the score as "leftGoal-rightGoal", each
     * side's description, and a win or loss label and background per side.
     */
    private fun bindRecentMatch(
        item: View,
        row: SaiChengQianZhan.DataBean.RecentFiveBean.RowsBean
    ) {
        item.findViewById<TextView>(R.id.tvDate).text = row.startTime

        val left = item.findViewById<TextView>(R.id.tvLeftData)
        val right = item.findViewById<TextView>(R.id.tvRightData)

        item.findViewById<TextView>(R.id.tvBiFen).text = "${row.leftGoal}-${row.rightGoal}"

        val leftZhuKe = item.findViewById<TextView>(R.id.tvLeftZhuKe)
        leftZhuKe.text = row.leftDesc

        val rightZhuKe = item.findViewById<TextView>(R.id.tvRightZhuKe)
        rightZhuKe.text = row.rightDesc

        // Goals are compared after toInt. Left 98 against right 102 gives the left side losses_bg
        // and the loss label, and the right side win_bg. Equal scores fall to the else branch and
        // mark the left side as the winner.
        if (row.leftGoal.toInt() < row.rightGoal.toInt()) {
            leftZhuKe.setBackgroundResource(R.drawable.losses_bg)
            left.text = "负"
            rightZhuKe.setBackgroundResource(R.drawable.win_bg)
            right.text = "胜"
        } else {
            leftZhuKe.setBackgroundResource(R.drawable.win_bg)
            left.text = "胜"
            rightZhuKe.setBackgroundResource(R.drawable.losses_bg)
            right.text = "负"
        }
    }


    /**
     * Fills a three-column row with the left value, the centre title and the right value. Each
     * value gets the colour passed for its side, and every caller passes leftColor and rightColor.
     */
    private fun bindCompareRow(
        item: View,
        leftText: String,
        itemTitle: String,
        rightText: String,
        leftTextColor: Int,
        rightTextColor: Int
    ) {
        item.findViewById<TextView>(R.id.tvLeftData).let {
            it.text = leftText
            it.setTextColor(leftTextColor)
        }
        item.findViewById<TextView>(R.id.tvRightData).let {
            it.text = rightText
            it.setTextColor(rightTextColor)
        }
        item.findViewById<TextView>(R.id.tvTitleText).text = itemTitle
    }

    /**
     * Inflates a section card and appends it to llRoot at once, so sections appear in call order.
     * It sets the title, both team logos (via Glide) and both names from teamInfo, so every
     * section repeats the same header. It returns the card so callers can look up its llDetails
     * container.
     */
    private fun addTeamSection(bean: SaiChengQianZhan.DataBean, itemTitle: String): View {
        return layoutInflater.inflate(R.layout.item_bsqz, null).also { view ->

            requireView().findViewById<LinearLayout>(R.id.llRoot).addView(view)

            view.findViewById<TextView>(R.id.tvItemTitle).text = itemTitle

            view.findViewById<ImageView>(R.id.ivLeftTeam).let {
                Glide.with(requireContext())
                    .load(bean.teamInfo.left.simpleLogo)
                    .into(it)

                view.findViewById<TextView>(R.id.tvLeftName).text =
                    bean.teamInfo.left.name
            }

            view.findViewById<ImageView>(R.id.ivRightTeam).let {
                Glide.with(requireContext())
                    .load(bean.teamInfo.right.simpleLogo)
                    .into(it)

                view.findViewById<TextView>(R.id.tvRightName).text =
                    bean.teamInfo.right.name
            }

            // Only the logo images get listeners; each opens TeamDeatilsActivity with the id of
            // that side's team.
            view.findViewById<ImageView>(R.id.ivLeftTeam).setOnClickListener {
                TeamDeatilsActivity.start(requireContext(), bean.teamInfo.left.id)
            }

            view.findViewById<ImageView>(R.id.ivRightTeam).setOnClickListener {
                TeamDeatilsActivity.start(requireContext(), bean.teamInfo.right.id)
            }
        }
    }

}
