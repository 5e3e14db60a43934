/*
 * Shows one news article: Launcher.start passes the article id as an extra, and initViews reads it
 * back to build the detail request URL. The raw response body is parsed with Gson into
 * NewsDetailsBean, and bindDetails fills the title, the time and a vertical list from it. The
 * subscription is tied to ActivityEvent.DESTROY, so a reply arriving after the activity is
 * destroyed is not delivered.
 */
package com.talviren.ttzc.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.google.gson.Gson
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.rx.RxUtils
import com.talviren.ttzc.R
import com.talviren.ttzc.adapter.NewsDetailsAdapter
import com.talviren.ttzc.entity.bean.NewsDetailsBean
import com.talviren.ttzc.network.ApiClient
import com.talviren.ttzc.network.BaseObserver
import okhttp3.ResponseBody
import kotlinx.android.synthetic.main.activity_news_details.*

class NewsDetailsActivity : MyBaseActivity() {
    companion object Launcher {
        fun start(context: Context, articleId: String) {
            val intent = Intent(context, NewsDetailsActivity::class.java)
            // The "articleId" key must match the one initViews reads; if the extra is missing, the
            // string template puts the text "null" into the URL.
            intent.putExtra("articleId", articleId)
            context.startActivity(intent)
        }
    }

    override fun initViews() {
        showTitle("资讯详情")
        ApiClient.mApi
                .fetchRaw("http://sportsnba.qq.com/news/detail?appver=4.6.1&appvid=4.6.1&deviceId=YOUR_DEVICE_ID&from=app&guid=YOUR_DEVICE_ID&height=2040&network=WIFI&os=Android&osvid=8.0.0&width=1080&column=news&collectType=2&articleId=${intent.getStringExtra("articleId")}")
                .compose(RxUtils.ioToMain<ResponseBody>())
                .compose(bindUntilEvent<ResponseBody>(ActivityEvent.DESTROY))
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun handleSuccess(t: ResponseBody?) {
                        // The body is read completely into one string here; an OkHttp ResponseBody
                        // can only be consumed once.
                        val json = t!!.string()
                        val result = Gson().fromJson<NewsDetailsBean>(json, NewsDetailsBean::class.java)
                        // Gson returns null for empty input, so an empty reply or one without data
                        // leaves the screen with only its title.
                        if (result != null && result.data != null)
                            bindDetails(result.data)
                    }

                })
    }

    private fun bindDetails(data: NewsDetailsBean.DataBean?) {
        tvNewsTitle.text = data!!.title
        tvDateTime.text = data.pub_time_detail

        // The list is given a vertical LinearLayoutManager and an adapter built from data.content,
        // the paragraphs of the article.
        rvNewsDetails.isNestedScrollingEnabled = false
        rvNewsDetails.layoutManager = LinearLayoutManager(this@NewsDetailsActivity, LinearLayoutManager.VERTICAL, false)
        rvNewsDetails.adapter = NewsDetailsAdapter(data.content)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_news_details
    }
}
