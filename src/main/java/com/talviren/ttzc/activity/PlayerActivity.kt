/*
 * Shows one player: a header plus two panes switched by a RadioGroup, one built from SaiJi data
 * and one from ShengYa data. initViews fires three independent requests for the player_id extra:
 * base info, stats with tabType=1 and stats with tabType=2. Each reply is parsed with Gson and
 * written only to its own views, so they may arrive in any order. Every table is built by
 * addRowViews, which appends one inflated row per string list into a LinearLayout, header row
 * first.
 */
package com.talviren.ttzc.activity

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.google.gson.Gson
import com.ashokvarma.bottomnavigation.utils.Utils
import com.bumptech.glide.Glide
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.rx.RxUtils
import com.talviren.ttzc.R
import com.talviren.ttzc.entity.bean.PlayerHeaderMsgBean
import com.talviren.ttzc.entity.bean.PlayerSaiJiDataBean
import com.talviren.ttzc.entity.bean.PlayerShengYaBean
import com.talviren.ttzc.network.ApiClient
import com.talviren.ttzc.network.BaseObserver
import okhttp3.ResponseBody
import kotlinx.android.synthetic.main.activity_player.*

class PlayerActivity : MyBaseActivity() {
    companion object Launcher {
        fun start(context: Context, playerId: String, backTitle: String) {
            val intent = Intent(context, PlayerActivity::class.java)
            // "player_id" is read by all three load methods when building their URLs.
            intent.putExtra("player_id", playerId)
            intent.putExtra("backTitle", backTitle)
            context.startActivity(intent)
        }
    }

    override fun initViews() {
        // Visibility is set by hand because check() runs before the listener is attached, so the
        // listener does not fire for this initial selection.
        saiJiPart.visibility = View.VISIBLE
        shengYaPart.visibility = View.GONE
        viewGroup.check(R.id.rbtnSJ)
        viewGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Two separate ifs: any other id, such as -1 when the group is cleared, leaves
                // both panes as they are.
                if (checkedId == R.id.rbtnSJ) {
                    saiJiPart.visibility = View.VISIBLE
                    shengYaPart.visibility = View.GONE
                }
                if (checkedId == R.id.rbtnSY) {
                    shengYaPart.visibility = View.VISIBLE
                    saiJiPart.visibility = View.GONE
                }
            }
        })
        // The three calls are not chained; each subscribes on its own, and each is bound to
        // DESTROY.
        loadHeader()
        loadSaiJi()
        loadShengYa()
    }

    private fun loadShengYa() {
        // Same stats endpoint as loadSaiJi; only tabType differs, 2 here and 1 there.
        ApiClient.mApi.fetchRaw("http://sportsnba.qq.com/player/stats?appver=4.6.1&appvid=4.6.1&deviceId=YOUR_DEVICE_ID&from=app&guid=YOUR_DEVICE_ID&height=2040&network=WIFI&os=Android&osvid=8.0.0&width=1080&playerId=${intent.getStringExtra("player_id")}&tabType=2 ")
                .compose(RxUtils.ioToMain<ResponseBody>())
                .compose(bindUntilEvent<ResponseBody>(ActivityEvent.DESTROY))
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun handleSuccess(t: ResponseBody?) {
                        val json = t!!.string()
                        // The try covers both parsing and showShengYa, so an exception in either
                        // is dropped, and the pane may stay empty or partly filled.
                        try {
                            val result = Gson().fromJson<PlayerShengYaBean>(json, PlayerShengYaBean::class.java)
                            if (result != null && result.data != null) {
                                showShengYa(result.data)
                            }
                        } catch (e: Exception) {
                            // unparsable responses are skipped
                        }
                    }
                })
    }

    private fun showShengYa(data: PlayerShengYaBean.DataBean?) {
        // The reg table goes into llChangGui. Its head is added before its rows, so the header
        // line sits on top; a missing reg adds nothing.
        data!!.reg?.let { reg ->
            reg?.let {
                addRowViews(it.head, llChangGui)
                it.rows?.let { rows ->
                    rows?.forEach {
                        addRowViews(it, llChangGui)
                    }
                }
            }
        }

        // The playoff table fills llJiHou the same way, independently of reg.
        data.playoff?.let { playoff ->
            playoff?.let {
                addRowViews(it.head, llJiHou)
                it.rows?.let { rows ->
                    rows?.forEach {
                        addRowViews(it, llJiHou)
                    }
                }
            }
        }
    }

    private fun loadSaiJi() {
        ApiClient.mApi.fetchRaw("http://sportsnba.qq.com/player/stats?appver=4.6.1&appvid=4.6.1&deviceId=YOUR_DEVICE_ID&from=app&guid=YOUR_DEVICE_ID&height=2040&network=WIFI&os=Android&osvid=8.0.0&width=1080&playerId=${intent.getStringExtra("player_id")}&tabType=1")
                .compose(RxUtils.ioToMain<ResponseBody>())
                .compose(bindUntilEvent<ResponseBody>(ActivityEvent.DESTROY))
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun handleSuccess(t: ResponseBody?) {
                        val json = t!!.string()
                        try {
                            val result = Gson().fromJson<PlayerSaiJiDataBean>(json, PlayerSaiJiDataBean::class.java)
                            if (result != null && result.data != null) {
                                showSaiJi(result.data)
                            }
                        } catch (e: Exception) {
                            // unparsable responses are skipped
                        }
                    }
                })
    }

    private fun showSaiJi(data: PlayerSaiJiDataBean.DataBean?) {
        // The stats table goes into llSJ, head first and then each row.
        data!!.stats?.let { stats ->
            stats?.let {
                addRowViews(it.head, llSJ)
                it.rows?.let { rows ->
                    rows?.forEach {
                        addRowViews(it, llSJ)
                    }
                }
            }
        }

        // The lastMatches table fills llZuiJin the same way; either table can be absent without
        // affecting the other.
        data.lastMatches?.let {
            it?.let {
                addRowViews(it.head, llZuiJin)
                it.rows?.let {
                    it?.forEach {
                        addRowViews(it, llZuiJin)
                    }
                }
            }
        }
    }

    // A null or empty list adds nothing, so no blank row appears. Each call inflates one row and
    // appends it to the given layout.
    private fun addRowViews(strs: List<String>?, parent: LinearLayout) {
        if (strs != null && !strs.isEmpty()) {
            // The row is inflated without a parent and then attached explicitly, so each call
            // appends exactly one row to parent.
            val rowView = layoutInflater.inflate(R.layout.item_player_saiji, null, false)
            parent.addView(rowView)
            val llRoot = rowView.findViewById<LinearLayout>(R.id.llRoot)
            var i = 0
            for (str in strs) {
                val addTv = TextView(this)
                // Adding the view first lets llRoot create default LinearLayout.LayoutParams for
                // it, which is why the cast on the next line holds.
                llRoot.addView(addTv)
                val layoutParams = addTv.layoutParams as LinearLayout.LayoutParams
                // The first column is 140dp and every other column 70dp. For example, five strings
                // give a row 140 + 4×70 = 420dp wide.
                layoutParams.width = if (i == 0) {
                    Utils.dp2px(this, 140f)
                } else {
                    Utils.dp2px(this, 70f)
                }
                // Padding is given in raw pixels, not dp.
                addTv.setPadding(15, 10, 15, 10)
                addTv.layoutParams = layoutParams
                addTv.gravity = Gravity.CENTER
                addTv.text = str
                i++
            }
        }
    }

    fun loadHeader() {
        ApiClient.mApi.fetchRaw("http://sportsnba.qq.com/player/baseInfo?appver=4.6.1&appvid=4.6.1&deviceId=YOUR_DEVICE_ID&from=app&guid=YOUR_DEVICE_ID&height=2040&network=WIFI&os=Android&osvid=8.0.0&width=1080&playerId=${intent.getStringExtra("player_id")}")
                .compose(RxUtils.ioToMain<ResponseBody>())
                .compose(bindUntilEvent<ResponseBody>(ActivityEvent.DESTROY))
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun handleSuccess(t: ResponseBody?) {
                        val json = t!!.string()
                        val result = Gson().fromJson<PlayerHeaderMsgBean>(json, PlayerHeaderMsgBean::class.java)
                        if (result != null && result.data != null) {
                            showHeader(result.data)
                        }
                    }
                })
    }

    private fun showHeader(data: PlayerHeaderMsgBean.DataBean) {
        // The title shows the player's cnName once the header reply arrives.
        showTitle(data.cnName)
        Glide.with(this)
                .load(data.simpleTeamLogo)
                .into(ivTeamLogo)
        Glide.with(this)
                .load(data.logo)
                .into(ivPlayerIcon)
        // String concatenation turns any null field into the text "null" instead of failing.
        tvPlayerNum.text = "#" + data.jerseyNum
        tvBaseInfo1.text = data.teamName + "--" + data.position + "--" + data.height + "--" + data.weight
        tvBaseInfo2.text = "生日：" + data.birthDate + "  选秀：" + data.draftYear

        // The five season averages are shown through toString, without formatting.
        tvPoints.text = data.stats.points.toString()
        tvAssists.text = data.stats.assists.toString()
        tvSteals.text = data.stats.steals.toString()
        tvRebounds.text = data.stats.rebounds.toString()
        tvBlocks.text = data.stats.blocks.toString()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_player
    }
}
