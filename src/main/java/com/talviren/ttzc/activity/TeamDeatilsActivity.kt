package com.talviren.ttzc.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.design.widget.AppBarLayout
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.base.BaseFragment
import com.talviren.commonlib.rx.RxUtils
import com.talviren.ttzc.R
import com.talviren.ttzc.adapter.TabPagerAdapter
import com.talviren.ttzc.entity.bean.TeamDetailsBean
import com.talviren.ttzc.fragment.TeamDataFragment
import com.talviren.ttzc.fragment.TeamNewsFragment
import com.talviren.ttzc.fragment.TeamScheduleFragment
import com.talviren.ttzc.network.ApiClient
import com.talviren.ttzc.network.BaseObserver
import okhttp3.ResponseBody

class TeamDeatilsActivity : MyBaseActivity() {

    companion object {
        fun start(context: Context ,teamId:String){
            val intent = Intent(context, TeamDeatilsActivity::class.java)
            intent.putExtra("team_id", teamId)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_team_deatils
    }

    override fun initViews() {
        //导航栏
        findViewById<AppBarLayout>(R.id.appBarlayout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (verticalOffset == 0) {
                    //展开状态
                    findViewById<RelativeLayout>(R.id.rlTitle).setBackgroundColor(Color.argb(0,1,47,80))
                } else {
                    val offset = Math.abs(verticalOffset)
                    if (offset >= appBarLayout.totalScrollRange) {
                        //折叠状态
                        findViewById<RelativeLayout>(R.id.rlTitle).setBackgroundColor(Color.argb(255,1,47,80))
                    } else {
                        //中间状态
                        val alpha = (offset.toFloat() / appBarLayout.totalScrollRange * 255).toInt()
                        findViewById<RelativeLayout>(R.id.rlTitle).setBackgroundColor(Color.argb(alpha,1,47,80))
                    }
                }
            }
        })
        //请求数据
        val teamId = intent.getStringExtra("team_id")
        val url = "http://sportsnba.qq.com/team/info?teamId=${teamId}&selects=baseInfo,isUserAttend&appver=4.6.1&appvid=4.6.1&deviceId=0AAA0F1600E081E142ED016B56330478&from=app&guid=0AAA0F1600E081E142ED016B56330478&height=2040&network=WIFI&os=Android&osvid=8.0.0&width=1080 "
        ApiClient.mApi.fetchRaw(url)
                .compose(RxUtils.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object :BaseObserver<ResponseBody>(){
                    override fun handleSuccess(responseBody: ResponseBody?) {
                        val json = responseBody!!.string()
                        val gson = Gson()
                        val bean = gson.fromJson(json, TeamDetailsBean::class.java)
                        if (bean != null && bean.data != null){
                            applyTeamDetails(bean.data)
                        }
                    }
                })
    }

    private fun applyTeamDetails(data: TeamDetailsBean.DataBean) {
        //logo
        Glide.with(this)
                .load(data.baseInfo.simpleTeamLogo)
                .into(findViewById<ImageView>(R.id.ivTeamLogo))

        //队名
        val tvTeamName = findViewById<TextView>(R.id.tvTeamName)
        tvTeamName.setText(data.baseInfo.teamName)
        //输赢
        val winV = findViewById<TextView>(R.id.tvWin)
        winV.setText(data.rankInfo.wins)
        val looseV = findViewById<TextView>(R.id.tvLoose)
        looseV.setText(data.rankInfo.losses)
        //排名
        val paimingV = findViewById<TextView>(R.id.tvPaiMing)
        paimingV.setText("排名："+data.rankInfo.conferenceRank)
        //教练
        val coachingV = findViewById<TextView>(R.id.tvCoach)
        coachingV.setText("教练："+data.baseInfo.coach)
        //连续战绩
        val streakV = findViewById<TextView>(R.id.tvStreak)
        streakV.setText("连续战绩："+data.rankInfo.streak)
        //标题
        findViewById<TextView>(R.id.tvTitle007).setText(data.baseInfo.city+data.baseInfo.teamName)
        //tablayout+viewpager
        val fragments: List<BaseFragment> = listOf(
                TeamDataFragment.newInstance(data),
                TeamNewsFragment.newInstance(data.baseInfo.teamId),
                TeamScheduleFragment.newInstance(data.baseInfo.teamId))
        val titles = listOf("资料","资讯","赛程")
        val pagerAdapter =
                TabPagerAdapter(titles, fragments, supportFragmentManager)
        findViewById<ViewPager>(R.id.viewpager).adapter = pagerAdapter
        findViewById<TabLayout>(R.id.tableLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))
        findViewById<TabLayout>(R.id.tableLayout).setTabsFromPagerAdapter(pagerAdapter)
    }
}
