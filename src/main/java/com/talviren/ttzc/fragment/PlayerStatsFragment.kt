/*
 * Shows per-category player leaderboards for one tab and season. Once the view exists, it requests
 * a raw JSON ranking and parses it into MeiRiData. For each non-empty category it inflates a
 * section into llParent and fills it with one weighted item per player. A section title opens the
 * full ranking for that category, and a player item opens that player's page. tabsBean and
 * seasonId must be set through newInstance before the view is created.
 */
package com.talviren.ttzc.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.trello.rxlifecycle2.android.FragmentEvent
import com.talviren.commonlib.base.BaseFragment
import com.talviren.commonlib.rx.RxUtils
import com.talviren.ttzc.R
import com.talviren.ttzc.activity.PlayerActivity
import com.talviren.ttzc.activity.QiuYuanSJPMActivity
import com.talviren.ttzc.entity.bean.MeiRiData
import com.talviren.ttzc.entity.bean.QiuYuanDataTable
import com.talviren.ttzc.network.ApiClient
import com.talviren.ttzc.network.BaseObserver
import com.talviren.ttzc.util.ImageUtils
import okhttp3.ResponseBody

/**
 * 球员榜单 - 数据
 */
class PlayerStatsFragment : BaseFragment() {

    /**
     * While this is null, loadStats returns at once and nothing is shown. Section title clicks
     * also read desc and tabType from it.
     */
    private var tabsBean: QiuYuanDataTable.DataBean.TabsBean? = null
    /**
     * lateinit, so reading it before newInstance has set it throws
     * UninitializedPropertyAccessException. Both loadStats and renderStats read it.
     */
    private lateinit var seasonId: String

    companion object {
        fun newInstance(tabsBean: QiuYuanDataTable.DataBean.TabsBean, seasonId: String): PlayerStatsFragment {
            return PlayerStatsFragment().also {
                it.tabsBean = tabsBean
                it.seasonId = seasonId
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_qiuyuan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after the layout is inflated, because rendering adds views into llParent,
        // which is looked up through view.
        loadStats()
    }

    private fun loadStats() {
        // With no tab there is nothing to query, so no request is made and the layout stays empty.
        val tabsBean = tabsBean ?: return
        // Only the tab's tabType and seasonId vary here. The request asks for five categories,
        // which match the five lists renderStats reads.
        val url =
            "http://sportsnba.qq.com/player/statsRank?appver=4.6.1&appvid=4.6.1&deviceId=YOUR_DEVICE_ID&from=app&guid=YOUR_DEVICE_ID&height=2040&network=WIFI&os=Android&osvid=8.0.0&width=1080&statType=point,rebound,assist,block,steal&num=3&tabType=${tabsBean.tabType}&seasonId=$seasonId "
        // The subscription is disposed at DESTROY_VIEW, so a late response never reaches
        // renderStats after view is gone.
        ApiClient.mApi.fetchRaw(url).compose(RxUtils.ioToMain())
            .compose(bindUntilEvent<ResponseBody>(FragmentEvent.DESTROY_VIEW))
            .subscribe(object : BaseObserver<ResponseBody>(context!!, false) {
                override fun handleSuccess(t: ResponseBody?) {
                    // string() reads the whole body into memory, and the body can be read only
                    // once.
                    val content = t!!.string()
                    // Gson returns null for empty content, hence the nullable type and the
                    // null-safe chain that skips rendering.
                    val meiRiData: MeiRiData? = Gson().fromJson(content, MeiRiData::class.java)
                    meiRiData?.data?.let { data ->
                        renderStats(data)
                    }
                }
            })
    }

    /**
     * Sections are appended in a fixed order: points, assists, rebounds, blocks, steals. A null or
     * empty list adds no section, so a response with only two filled lists yields two sections.
     */
    private fun renderStats(data: MeiRiData.DataBean) {
        data.point?.takeIf { it.isNotEmpty() }?.let { list ->
            val llPlayers = addCategoryLayout("得分", "point", seasonId)
            list.forEach {
                addPlayerItem(llPlayers, it.value, it.playerName, it.teamName, it.playerIcon, it.playerId)
            }
        }
        data.assist?.takeIf { it.isNotEmpty() }?.let { list ->
            val llPlayers = addCategoryLayout("助攻", "assist", seasonId)
            list.forEach {
                addPlayerItem(llPlayers, it.value, it.playerName, it.teamName, it.playerIcon, it.playerId)
            }
        }
        data.rebound?.takeIf { it.isNotEmpty() }?.let { list ->
            val llPlayers = addCategoryLayout("篮板", "rebound", seasonId)
            list.forEach {
                addPlayerItem(llPlayers, it.value, it.playerName, it.teamName, it.playerIcon, it.playerId)
            }
        }
        data.block?.takeIf { it.isNotEmpty() }?.let { list ->
            val llPlayers = addCategoryLayout("盖帽", "block", seasonId)
            list.forEach {
                addPlayerItem(llPlayers, it.value, it.playerName, it.teamName, it.playerIcon, it.playerId)
            }
        }
        data.steal?.takeIf { it.isNotEmpty() }?.let { list ->
            val llPlayers = addCategoryLayout("抢断", "steal", seasonId)
            list.forEach {
                addPlayerItem(llPlayers, it.value, it.playerName, it.teamName, it.playerIcon, it.playerId)
            }
        }
    }

    /**
     * Attaches the section to llParent and returns its inner llPlayers container for the caller to
     * fill.
     */
    private fun addCategoryLayout(title: String, type: String, season: String): LinearLayout {
        val titleLayout = layoutInflater.inflate(R.layout.item_qiuyuan_shuju, null) as LinearLayout
        view!!.findViewById<LinearLayout>(R.id.llParent).addView(titleLayout)
        titleLayout.findViewById<TextView>(R.id.tvTitle).apply {
            text = title
            setOnClickListener {
                // tabsBean was non-null when loadStats began and is never cleared afterwards. type
                // is the same key that the request used.
                QiuYuanSJPMActivity.start(this@PlayerStatsFragment.context!!, tabsBean!!.desc, type, season, tabsBean!!.tabType)
            }
        }
        return titleLayout.findViewById(R.id.llPlayers)
    }

    fun addPlayerItem(
        llPlayers: LinearLayout,
        value: String,
        playerName: String,
        teamName: String,
        playerIcon: String,
        playerId: String
    ) {
        // Inflated with no parent, so the view has no layout params until it is added.
        val playerView = layoutInflater.inflate(R.layout.item_player_child, null)
        // addView gives the child LinearLayout default params, which is why the cast below works
        // only after this call.
        llPlayers.addView(playerView)
        (playerView.layoutParams as LinearLayout.LayoutParams).apply {
            // Equal weights split llPlayers evenly between items; for example, three players get a
            // third each.
            weight = 1f
        }.also { playerView.layoutParams = it }

        playerView.findViewById<TextView>(R.id.tvValue).text = value

        playerView.findViewById<TextView>(R.id.tvPlayerName).text = playerName

        playerView.findViewById<TextView>(R.id.tvTeamName).text = teamName

        ImageUtils.loadImage(
            context!!,
            playerIcon,
            playerView.findViewById<ImageView>(R.id.ivPlayerHead)
        )

        // Opens the player's page using the id from this ranking entry.
        playerView.setOnClickListener {
            PlayerActivity.start(context!!, playerId, "数据")
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
