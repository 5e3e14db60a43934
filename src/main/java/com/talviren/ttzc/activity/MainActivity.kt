/*
 * Main screen with four bottom tabs, each backed by one fragment that is added on first use and
 * afterwards only hidden or shown. On creation it also downloads the player list and writes each
 * player through PlayerBeanManager, showing a toast if the request fails. showTag holds the tag of
 * the visible fragment, which is its tab index as a string, and links each showFragment call to
 * the next.
 */
package com.talviren.ttzc.activity

import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import com.google.gson.Gson
import com.quatebex.gen.PlayerBeanManager
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.base.BaseFragment
import com.talviren.commonlib.rx.RxUtils
import com.talviren.commonlib.util.ToastUtil
import com.talviren.ttzc.R
import com.talviren.ttzc.entity.bean.AllPlayerListBean
import com.talviren.ttzc.fragment.MatchScheduleFragment
import com.talviren.ttzc.fragment.MoreFragment
import com.talviren.ttzc.fragment.NewsTabFragment
import com.talviren.ttzc.fragment.StatsPagerFragment
import com.talviren.ttzc.network.ApiClient
import com.talviren.ttzc.network.BaseObserver
import kotlinx.android.synthetic.main.activity_main.*
import okhttp3.ResponseBody

class MainActivity:CZBaseActivity() {
    override fun getLayoutId(): Int =R.layout.activity_main

    /**
     * The order must match the tab order added to bottomNavigationBar, since a tab's position
     * indexes this list and becomes the fragment's tag.
     */
    private var fragments: List<BaseFragment> = listOf(
            MatchScheduleFragment(),
            NewsTabFragment(),
            StatsPagerFragment(),
            MoreFragment()
    )
    /**
     * Starts as "0". On the first showFragment(0) no fragment with that tag is committed yet, so
     * nothing is hidden.
     */
    private var showTag="0"

    override fun initViews() {
        // The request is unsubscribed on destroy, and tab setup goes ahead without waiting for it.
        ApiClient.mApi
                .fetchRaw("http://sportsnba.qq.com/player/list?appver=4.6.1&appvid=4.6.1&deviceId=YOUR_DEVICE_ID&from=app&guid=YOUR_DEVICE_ID&height=2040&network=WIFI&os=Android&osvid=8.0.0&width=1080")
                .compose(RxUtils.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : BaseObserver<ResponseBody>(this@MainActivity,false) {
                    override fun handleSuccess(t: ResponseBody?) {
                        val str = t!!.string()
                        val allPlayer = Gson().fromJson(str, AllPlayerListBean::class.java)
                        // Null or empty data writes nothing.
                        if (allPlayer != null && allPlayer.data != null) {
                            val players = allPlayer.data
                            if (players.isNotEmpty()) {
                                val playerManager = PlayerBeanManager(this@MainActivity)
                                for (player in allPlayer.data) {
                                    // Players whose id loadById already finds go through
                                    // insertPlayer; the rest go through savePlayer.
                                    if (playerManager.loadById(player.id) != null) {
                                        playerManager.insertPlayer(player)
                                    } else {
                                        playerManager.savePlayer(player)
                                    }
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        ToastUtil.show("获取球员信息失败")
                    }
                })
        // Shows the first tab's fragment before the bar is built, so the screen is not empty at
        // start.
        showFragment(0)
        bottomNavigationBar.addItem(BottomNavigationItem(R.mipmap.tab_bisai, "比赛").setActiveColorResource(R.color.bottom_nav))
                .addItem(BottomNavigationItem(R.mipmap.tab_zixun, "资讯").setActiveColorResource(R.color.bottom_nav))
                .addItem(BottomNavigationItem(R.mipmap.tab_shuju, "数据").setActiveColorResource(R.color.bottom_nav))
                .addItem(BottomNavigationItem(R.mipmap.tab_gengduo, "更多").setActiveColorResource(R.color.bottom_nav))
                .setMode(BottomNavigationBar.MODE_SHIFTING)
                .setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_RIPPLE)
                .initialise()
        bottomNavigationBar.setTabSelectedListener(object:BottomNavigationBar.OnTabSelectedListener{
            override fun onTabReselected(position: Int) {


            }

            override fun onTabUnselected(position: Int) {
            }

            // The reselect and unselect callbacks are empty; only a newly selected position
            // reaches showFragment.
            override fun onTabSelected(position: Int) {
                showFragment(position)
            }

        })
    }

    /**
     * Switches the visible tab in one transaction: it adds the target under its index tag if
     * needed, hides the fragment tagged showTag, shows the target and records its tag. Going from
     * tab 0 to tab 2 adds fragment 2 under "2" on the first visit, hides "0" and sets showTag to
     * "2".
     */
    fun showFragment(position: Int) {
        val transaction= supportFragmentManager.beginTransaction()
        if(!fragments[position].isAdded){
            transaction.add(R.id.frameLayout,fragments[position],"${position}")
        }
        if(supportFragmentManager.findFragmentByTag(showTag)!=null&&supportFragmentManager.findFragmentByTag(showTag)!!.isAdded) {
            transaction.hide(supportFragmentManager.findFragmentByTag(showTag)!!)
        }
        transaction.show(fragments[position])
        showTag = "${position}"
        transaction.commit()
    }

}
