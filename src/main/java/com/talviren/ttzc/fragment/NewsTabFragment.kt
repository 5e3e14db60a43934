/*
 * Hosts three NewsListFragment pages, created with the arguments 资讯, 战报 and 图集, in a ViewPager
 * whose tabs are titled by a TabPagerAdapter built from the same names. New page fragments and a
 * new adapter are built each time the view is created.
 */
package com.talviren.ttzc.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.talviren.commonlib.base.BaseFragment
import com.talviren.ttzc.R
import com.talviren.ttzc.adapter.TabPagerAdapter

import kotlinx.android.synthetic.main.fragment_zixun.*

/**
 * 新闻容器
 * */
class NewsTabFragment : BaseFragment() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_zixun, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fragments = listOf(
                NewsListFragment.newInstance("资讯"),
                NewsListFragment.newInstance("战报"),
                NewsListFragment.newInstance("图集")
        )
        val fragmentTitles = listOf(
                "资讯",
                "战报",
                "图集"
        )
        // The titles and fragments lists are kept in matching order, index for index, and
        // childFragmentManager makes the pages children of this fragment.
        val pagerAdapter = TabPagerAdapter(fragmentTitles, fragments, childFragmentManager)
        viewPager.adapter = pagerAdapter
        tableLayout.setupWithViewPager(viewPager)
        tableLayout.setTabsFromPagerAdapter(pagerAdapter)
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

}
