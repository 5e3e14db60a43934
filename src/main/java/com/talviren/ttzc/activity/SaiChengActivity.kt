/*
 * Shows a match's header screen for the match id passed in the intent. It fetches the match info,
 * fills in team names, records, badges, date and venue, and builds a prediction tab and a news tab
 * once both badge colours are known. initViews first wires the title-bar fade to the collapsing
 * app bar and then sends the request. The response is parsed with Gson and handed to bindHeader.
 * bindHeader loads both badges with Glide, and the two listeners share local flags so that
 * whichever badge finishes second calls setupTabs with both colours.
 */
package com.talviren.ttzc.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.design.widget.AppBarLayout
import android.text.TextUtils

import com.google.gson.Gson
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.base.BaseFragment
import com.talviren.commonlib.rx.RxUtils
import com.talviren.ttzc.R
import com.talviren.ttzc.adapter.TabPagerAdapter
import com.talviren.ttzc.entity.bean.BSQZHeaderBean
import com.talviren.ttzc.fragment.BsqzZxFragment
import com.talviren.ttzc.fragment.MatchPredictionFragment
import com.talviren.ttzc.network.ApiClient
import com.talviren.ttzc.network.BaseObserver
import com.talviren.ttzc.util.ImageUtils

import okhttp3.ResponseBody
import kotlinx.android.synthetic.main.activity_sai_cheng.*

class SaiChengActivity : MyBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_sai_cheng
    }

    companion object {
        /**
         * Extras are read back by key: "mid" is read both when building the request URL and again
         * in setupTabs.
         */
        fun start(context: Context, mid: String, backTitle: String) {
            val intent = Intent(context, SaiChengActivity::class.java)
            intent.putExtra("mid", mid)
            intent.putExtra("backTitle", backTitle)
            context.startActivity(intent)
        }
    }

    // The app bar listener is attached before the request goes out, so the fade works even while
    // header data is still loading.
    override fun initViews() {
        setupAppBar()
        this.requestMatchInfo()
    }

    private fun setupAppBar() {
        // verticalOffset is zero when the bar is fully expanded and negative while it collapses,
        // so its absolute value is compared against totalScrollRange to pick transparent, opaque
        // or a partial alpha over the same fixed RGB.
        appBarlayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (verticalOffset == 0) {
                //完全展开时设置背景透明
                val color = Color.argb(0, 1, 47, 80)
                rlTitle.setBackgroundColor(color)
            } else {
                val abs = Math.abs(verticalOffset);
                if (abs >= appBarLayout.totalScrollRange) {
                    //完全收缩时设置背景不透明
                    val color = Color.argb(255, 1, 47, 80);
                    rlTitle.setBackgroundColor(color);
                } else {
                    // The division is done in float to avoid integer division; e.g. offset -100
                    // with a scroll range of 400 gives 100 / 400 * 255 = 63.75, which toInt makes
                    // alpha 63.
                    val alpha = abs / appBarLayout.totalScrollRange.toFloat() * 255;
                    //计算背景的颜色值
                    val color = Color.argb(alpha.toInt(), 1, 47, 80);
                    rlTitle.setBackgroundColor(color);
                }
            }
        })
        tvBack.text = "赛程"
    }

    private fun requestMatchInfo() {
        // The match id from the intent is appended as the last query parameter.
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so
        // handleSuccess is not called after that.
        ApiClient.mApi.fetchRaw("http://sportsnba.qq.com/match/baseInfo?appver=4.6.1&appvid=4.6.1&deviceId=YOUR_DEVICE_ID&from=app&guid=YOUR_GUID&height=2040&network=WIFI&os=Android&osvid=8.0.0&width=1080&mid=" + intent.getStringExtra("mid"))
                .compose(RxUtils.ioToMain<ResponseBody>()).compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun handleSuccess(body: ResponseBody?) {
                        // The whole body is read into one string; body!! throws if the observer is
                        // handed a null body.
                        val json = body!!.string();
                        val bsqzHeaderBean = Gson().fromJson(json, BSQZHeaderBean::class.java)
                        // If parsing yields no bean or no data, nothing is bound and the header
                        // keeps its layout defaults.
                        if (bsqzHeaderBean == null || bsqzHeaderBean.data == null) {
                        } else {
                            bindHeader(bsqzHeaderBean.data)
                        }
                    }
                })
    }

    // data!! throws on null; the only caller here passes a non-null data.
    private fun bindHeader(data: BSQZHeaderBean.DataBean?) {
        // These locals are captured by both Glide listeners: each listener sets its own colour and
        // flag, then checks the other's flag.
        var leftColor = 0
        var rightColor = 0
        var leftFinished = false
        var rightFinished = false;

        // The record is shown when at least one of wins or losses is present, e.g. "30-12"; a
        // missing one is left blank.
        if (!TextUtils.isEmpty(data!!.leftWins) || !TextUtils.isEmpty(data.leftLosses)) {
            tvLeftBiFen.text = data.leftWins.orEmpty() + "-" + data.leftLosses.orEmpty()
        }
        if (!TextUtils.isEmpty(data.rightWins) || !TextUtils.isEmpty(data.rightLosses)) {
            tvRightBiFen.text = data.rightWins.orEmpty() + "-" + data.rightLosses.orEmpty()
        }

        //两队队徽的颜色都取到后再创建标签页
        Glide.with(this).load(data.simpleLeftBadge).listener(object : RequestListener<Drawable> {
            // Returning false lets Glide carry on with its default failure handling; this listener
            // sets no colour or flag on failure.
            override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                return false
            }

            // Returning false lets Glide still put the drawable into ivLeftImg after the colour is
            // taken.
            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                val bm = ImageUtils.drawableToBitmap(resource)
                // bm!! throws if the drawable could not be turned into a bitmap.
                leftColor = ImageUtils.getVibrantColor(bm!!)
                leftFinished = true;

                if (rightFinished) {
                    setupTabs(leftColor, rightColor);
                }
                return false
            }
        }).into(ivLeftImg)

        Glide.with(this).load(data.simpleRightBadge).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                return false
            }

            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                val bm = ImageUtils.drawableToBitmap(resource)
                rightColor = ImageUtils.getVibrantColor(bm!!)
                rightFinished = true;

                if (leftFinished) {
                    setupTabs(leftColor, rightColor);
                }
                return false
            }
        }).into(ivRightImg)
        // No spaces are added, so names "A" and "B" show as "AvsB".
        tvTitle007.text = data.leftName + "vs" + data.rightName
        tvDateDress.text = data.startDate + " " + data.startHour + " " + data.venue
        tvTime.text = data.startHour + ""

        // Each team block opens that team's detail screen with the id from the same data.
        llLeftTeam.setOnClickListener {
            TeamDeatilsActivity.start(this@SaiChengActivity, data.leftId)
        }
        llRightTeam.setOnClickListener {
            TeamDeatilsActivity.start(this@SaiChengActivity, data.rightId)
        }

    }

    // leftColor is the left team's badge colour. Tab titles and fragments are matched by
    // position: prediction first, news second.
    private fun setupTabs(leftColor: Int, rightColor: Int) {
        // The id is read from the intent again rather than passed in.
        val mid = intent.getStringExtra("mid")
        val fragments = listOf<BaseFragment>(
                MatchPredictionFragment.newInstance(mid, leftColor, rightColor),
                BsqzZxFragment()
        )
        val tabs = listOf("前瞻", "资讯")
        // The adapter pairs tabs.get(i) with fragments.get(i), so both lists must stay the same
        // length and order.
        val pagerAdapter = TabPagerAdapter(tabs, fragments, supportFragmentManager)
        viewpager.adapter = pagerAdapter
        tableLayout.setupWithViewPager(viewpager)
        tableLayout.setTabsFromPagerAdapter(pagerAdapter)
    }
}
