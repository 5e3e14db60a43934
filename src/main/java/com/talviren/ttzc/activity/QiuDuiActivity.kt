/*
 * Shows the league's teams grouped by conference. initViews sets the header and starts one network
 * request for the raw team list. The request runs off the main thread and delivers on the main
 * thread, and the subscription is cut when the activity is destroyed. On success the body is
 * parsed with Gson into ApiResponse. collectTeamGroups turns its conference data into zero to two
 * groups, and these go to a vertical RecyclerView through TeamAdapter.
 */
package com.talviren.ttzc.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.google.gson.Gson
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.rx.RxUtils
import com.talviren.ttzc.R
import com.talviren.ttzc.adapter.TeamAdapter
import com.talviren.ttzc.base.ApiResponse
import com.talviren.ttzc.entity.bean.QiuDuiItemBean
import com.talviren.ttzc.network.ApiClient
import com.talviren.ttzc.network.BaseObserver
import okhttp3.ResponseBody
import java.util.ArrayList

class QiuDuiActivity : MyBaseActivity() {
    companion object Starter {
        /**
         * The caller's label is stored under the "backTitle" extra key; initViews here sets its
         * own fixed header.
         */
        fun start(context: Context, backTitle: String) {
            val intent = Intent(context, QiuDuiActivity::class.java)
            intent.putExtra("backTitle", backTitle)
            context.startActivity(intent)

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_qiu_dui
    }

    override fun initViews() {
        showTitle("球队")
        loadTeams()
    }

    private fun loadTeams() {
        // The body is fetched as a raw ResponseBody, so all JSON parsing happens in handleSuccess
        // rather than in the API layer.
        ApiClient.mApi
            .fetchRaw("http://sportsnba.qq.com/team/list?appver=4.6.1&appvid=4.6.1&deviceId=0AAA0F1600E081E142ED016B56330478&from=app&guid=0AAA0F1600E081E142ED016B56330478&height=2040&network=WIFI&os=Android&osvid=8.0.0&width=1080")
            .compose(RxUtils.ioToMain())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : BaseObserver<ResponseBody>() {
                override fun handleSuccess(body: ResponseBody?) {
                    val gson = Gson()
                    // The `!!` throws if the body is null, and string() consumes the stream, so
                    // the body can be read only once here.
                    val apiResponse = gson.fromJson(body!!.string(), ApiResponse::class.java)

                    // If parsing yields null or no data, nothing is attached and the list stays
                    // empty.
                    if (apiResponse != null && apiResponse.data != null) {
                        collectTeamGroups(apiResponse.data).let { items ->
                            findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this@QiuDuiActivity, LinearLayoutManager.VERTICAL, false)
                            findViewById<RecyclerView>(R.id.recyclerView).adapter = TeamAdapter(items)
                        }
                    }
                }
            })
    }

    /**
     * Groups come out east first, then west, and a null or empty side is skipped. For example, 15
     * east teams and an empty west list give one item.
     */
    private fun collectTeamGroups(data: ApiResponse.ConferenceData?): List<QiuDuiItemBean> {
        val result = ArrayList<QiuDuiItemBean>()
        // `data!!` throws on null even though the only caller has already checked data for null.
        if (data!!.east != null && !data.east!!.isEmpty()) {
            result.add(QiuDuiItemBean("东部联盟", data.east))
        }
        if (data.west != null && !data.west.isEmpty()) {
            result.add(QiuDuiItemBean("西部联盟", data.west))
        }
        return result
    }
}
