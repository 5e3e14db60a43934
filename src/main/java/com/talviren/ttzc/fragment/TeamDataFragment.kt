/*
 * Shows one team's details from the TeamDetailsBean.DataBean given to newInstance: six stats, each
 * beside its league rank, the team introduction, and a list of the team's players. Players come
 * from PlayerBeanManager, looked up by the team id in the bean, and tapping one opens
 * PlayerActivity. Each read of mData fetches the bean from arguments again.
 */
package com.talviren.ttzc.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.quatebex.gen.PlayerBeanManager
import com.talviren.commonlib.base.BaseFragment
import com.talviren.ttzc.R
import com.talviren.ttzc.activity.PlayerActivity
import com.talviren.ttzc.adapter.PlayerAdapter
import com.talviren.ttzc.adapter.SpaceItemDecoration
import com.talviren.ttzc.entity.bean.PlayerBean
import com.talviren.ttzc.entity.bean.TeamDetailsBean

import kotlinx.android.synthetic.main.fragment_team_ziliao.*

/**
 * 球队资料
 * */
class TeamDataFragment : BaseFragment() {


    // Kept in arguments by newInstance, so a fragment that the system recreates still has it.
    private val mData: TeamDetailsBean.DataBean
        get() = arguments!!.getSerializable("data") as TeamDetailsBean.DataBean

    companion object {
        fun newInstance(data: TeamDetailsBean.DataBean): TeamDataFragment {
            val fragment = TeamDataFragment()
            fragment.arguments = Bundle().apply { putSerializable("data", data) }
            return fragment
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_team_ziliao, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvDeFen.text = mData.stats.point
        // Rank labels are 联盟第 followed by the rank value, so a rank of 3 shows 联盟第3.
        tvDeFenPM.text = "联盟第${mData.statsRank.point}"
        tvLanBan.text = mData.stats.rebound
        tvLanBanPM.text = "联盟第${mData.statsRank.rebound}"
        tvZhuGong.text = mData.stats.assist
        tvZhuGongPM.text = "联盟第${mData.statsRank.assist}"
        tvGaiMao.text = mData.stats.block
        tvGaiMaoPM.text = "联盟第${mData.statsRank.block}"
        tvQiangDuan.text = mData.stats.steal
        tvQiangDuanPM.text = "联盟第${mData.statsRank.steal}"
        tvShiFen.text = mData.stats.oppPoint
        tvShiFenPM.text = "联盟第${mData.statsRank.oppPoint}"
        tvJieShao.text = mData.baseInfo.introduction


        loadPlayers()

    }

    // Returns early when the lookup gives null or no players, leaving rvPlayer without an adapter.
    fun loadPlayers() {
        val playerManager = PlayerBeanManager(context)
        val playerBeans = playerManager.loadByTeamId(mData.baseInfo.teamId)
        if (playerBeans == null) {
            return
        }

        if (playerBeans.isEmpty()) {
            return
        }

        // With nested scrolling off, the list does not handle nested scroll events on its own.
        rvPlayer.isNestedScrollingEnabled = false

        // loadPlayers runs once per view from onViewCreated, and each call adds another
        // decoration.
        rvPlayer.addItemDecoration(SpaceItemDecoration(2))
        rvPlayer.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val adapter = PlayerAdapter(playerBeans)
        rvPlayer.adapter = adapter

        // The tapped item is read back from the adapter by position and cast to PlayerBean; its id
        // and the tab name 资料 are passed to PlayerActivity.
        adapter.setOnItemClickListener { quickAdapter, view, position ->
            PlayerActivity.start(context!!, (quickAdapter.getItem(position) as PlayerBean).id, "资料")
        }


    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

}
