/*
 * Hosts three tabbed pages (team standings, player data and team data) in a ViewPager linked to a
 * TabLayout. The pages are created anew each time the view is created.
 */
package com.talviren.ttzc.fragment

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talviren.commonlib.base.BaseFragment
import com.talviren.ttzc.R
import com.talviren.ttzc.adapter.TabPagerAdapter

class StatsPagerFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_shuju, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The pages are child fragments of this one through getChildFragmentManager, so their
        // lifecycle follows this fragment's.
        val fragments = listOf<BaseFragment>(StandingsFragment(), PlayerDataFragment(), StatsTabsFragment())
        // Tab titles are listed in the same order as the fragments above.
        val titles = listOf("球队排名", "球员数据", "球队数据")
        val adapter = TabPagerAdapter(titles, fragments, getChildFragmentManager())
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        // Linking the TabLayout to the pager makes a tab tap switch the page and a swipe update
        // the selected tab.
        requireView().findViewById<TabLayout>(R.id.tableLayout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPager))
        requireView().findViewById<TabLayout>(R.id.tableLayout).setTabsFromPagerAdapter(adapter)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
