/*
 * Lists news for the team ids passed to newInstance in two steps: fetchNewsIds downloads the list
 * of news ids and caches it in newsIds, then fetchNewsDetails requests details for one page of
 * pageSize ids at a time. page is shared state: load-more increments it before fetching, refresh
 * and a new id list reset it to 1, and page 1 replaces newsList instead of appending to it. Both
 * requests fetch a raw ResponseBody, run on IO and deliver on the main thread, and onRequestEnd
 * stops the refresh spinner.
 */
package com.talviren.ttzc.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.gson.Gson
import com.trello.rxlifecycle2.android.FragmentEvent
import com.talviren.commonlib.base.BaseFragment
import com.talviren.commonlib.rx.RxUtils
import com.talviren.ttzc.R
import com.talviren.ttzc.adapter.NewsAdapter
import com.talviren.ttzc.adapter.SpaceItemDecoration
import com.talviren.ttzc.entity.bean.NewsBean
import com.talviren.ttzc.entity.bean.NewsIdsBean
import com.talviren.ttzc.network.ApiClient
import com.talviren.ttzc.network.BaseObserver

import okhttp3.ResponseBody

import kotlinx.android.synthetic.main.fragment_team_zixun.*

import org.json.JSONObject

/**
 * 球队资讯
 * */
class TeamNewsFragment : BaseFragment() {

    /**
     * Kept in arguments by newInstance; when null or empty, fetchNewsIds requests an empty URL.
     */
    val teamIds: String? get() = arguments?.getString("teamids")

    /**
     * newsList is the same list instance given to NewsAdapter, so it is changed in place and then
     * followed by notifyDataSetChanged instead of being replaced.
     */
    val newsList: MutableList<NewsBean> = mutableListOf()
    var newsIds: MutableList<NewsIdsBean.DataBean> = mutableListOf()
    lateinit var adapter: NewsAdapter


    /**
     * Counts from 1, and page n covers ids at indices (n-1)*pageSize through n*pageSize-1.
     */
    var page = 1
    val pageSize = 20


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_team_zixun, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        rvNews.addItemDecoration(SpaceItemDecoration(20))
        rvNews.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = NewsAdapter(newsList)
        rvNews.adapter = adapter
        // Load-more advances page first, so fetchNewsDetails takes the next slice of the cached
        // ids.
        adapter.setOnLoadMoreListener({ page++;fetchNewsDetails(newsIds) }, rvNews)

        // Refresh restarts at page 1 from the ids already cached, calling fetchNewsIds again only
        // while none has loaded.
        swipeRefreshLayout.setOnRefreshListener { page = 1;if (newsIds.isEmpty()) fetchNewsIds() else fetchNewsDetails(newsIds) }

        fetchNewsIds()
    }

    companion object {
        fun newInstance(teamids: String): TeamNewsFragment {
            val teamNewsFragment = TeamNewsFragment()
            teamNewsFragment.arguments = Bundle().apply { putString("teamids", teamids) }
            return teamNewsFragment
        }
    }

    /**
     * 获取球队新闻 id 列表
     * */
    private fun fetchNewsIds() {

        val url = if (!TextUtils.isEmpty(teamIds)) {
            "http://sportsnba.qq.com/news/teamsNewsIndex?appver=4.6.1&appvid=4.6.1&deviceId=YOUR_DEVICE_ID&from=app&guid=YOUR_DEVICE_ID&height=2040&network=WIFI&os=Android&osvid=8.0.0&width=1080&teamids=$teamIds"
        } else {
            ""
        }
        // The request is bound to the DESTROY_VIEW lifecycle event.
        ApiClient.mApi.fetchRaw(url).compose(RxUtils.ioToMain()).compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(object : BaseObserver<ResponseBody>() {
            override fun handleSuccess(t: ResponseBody?) {
                // The body is read as a string and parsed by Gson, and a null bean or null data
                // field ends the call with newsIds and page unchanged.
                val json = t!!.string()
                val newsIdsBean = Gson().fromJson(json, NewsIdsBean::class.java)
                if (newsIdsBean == null) {
                    return
                }
                if (newsIdsBean.data == null) {
                    return
                }
                // The cached ids are replaced, not merged, and page goes back to 1 so the first
                // slice is requested.
                newsIds.clear()
                newsIds.addAll(newsIdsBean.data)
                page = 1
                fetchNewsDetails(newsIdsBean.data)
            }

            override fun onRequestEnd() {
                // Without ids no news request follows to stop the refresh spinner.
                if (newsIds.isEmpty()) swipeRefreshLayout?.isRefreshing = false
            }
        })
    }

    /**
     * 按当前页加载新闻详情
     * */
    private fun fetchNewsDetails(newsIds: List<NewsIdsBean.DataBean>) {
        if (newsIds.isEmpty()) {
            return
        }
        // Builds a comma-separated id list for the current page only; with pageSize 20 and page 2,
        // indices 20 to 39 are kept and all others are skipped. A comma follows each kept id
        // except the list's very last one, so 45 ids on page 3 give ids 40 to 44 with no trailing
        // comma.
        var ids = ""
        var index = 0
        newsIds.forEach {
            val i = index++
            if (i >= page * pageSize || i < (page - 1) * pageSize) {
                return@forEach
            }
            if (i == newsIds.size - 1) {
                ids += "${it.newsId}"
            } else {
                ids += "${it.newsId},";
            }
        }

        // The teamids and newsIds values are appended at the end, each sent once.
        val url = "http://sportsnba.qq.com/news/teamsNews?appver=4.6.1&appvid=4.6.1&deviceId=YOUR_DEVICE_ID&from=app&guid=YOUR_DEVICE_ID&height=2040&network=WIFI&os=Android&osvid=8.0.0&width=1080&teamids=$teamIds&newsIds=$ids"

        ApiClient.mApi.fetchRaw(url).compose(RxUtils.ioToMain()).compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(object : BaseObserver<ResponseBody>() {
            override fun handleSuccess(t: ResponseBody?) {
                try {
                    val json = t!!.string()
                    // data is read as a JSON object, and each of its values is parsed into one
                    // NewsBean in key iteration order.
                    val data = JSONObject(json).get("data")
                    val dataObj = JSONObject(data.toString())
                    val gson = Gson()
                    // Page 1 clears the list, so a refresh replaces the old items instead of
                    // adding to them.
                    if (page == 1) {
                        this@TeamNewsFragment.newsList.clear()
                    }
                    dataObj.keys().forEach {
                        val bean = gson.fromJson(dataObj.get(it).toString(), NewsBean::class.java)
                        this@TeamNewsFragment.newsList.add(bean)
                    }
                    // The last page: the accumulated list holds fewer than page * pageSize
                    // items.
                    if (this@TeamNewsFragment.newsList.size < page * pageSize) {
                        adapter.loadMoreEnd()
                    }
                    if (this@TeamNewsFragment.newsList.isNotEmpty()) {
                        adapter.notifyDataSetChanged()
                    }

                } catch (e: Exception) {
                    // Any exception while reading or parsing ends load-more and stops the spinner.
                    adapter.loadMoreEnd()
                    if (swipeRefreshLayout.isRefreshing) {
                        swipeRefreshLayout.isRefreshing = false
                    }
                }
            }

            override fun onRequestEnd() {
                super.onRequestEnd()
                // When the details request ends, this finishes any pending load-more and stops the
                // refresh spinner.
                if (adapter.isLoading()) {
                    adapter.loadMoreComplete()
                }
                if (swipeRefreshLayout.isRefreshing) {
                    swipeRefreshLayout.isRefreshing = false
                }
            }
        })

    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

}
