/*
 * Supplies a ViewPager with fragments and their tab titles by index. Titles are matched to
 * fragments by position, so titles needs at least as many entries as fragments.
 */
package com.talviren.ttzc.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class TabPagerAdapter(private val titles: List<String>, private val fragments: List<Fragment>,
                       fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]
}
