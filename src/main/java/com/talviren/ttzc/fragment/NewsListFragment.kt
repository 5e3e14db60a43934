/*
 * Shows one tab of news in a paged, pull-to-refresh list. The "title" argument set in newInstance
 * picks the tab. loadNewsIds fetches the tab's full id list into newsIds. fetchNewsItems then
 * requests the articles for the current page's ids and adds them to newsList, which is handed to
 * the adapter. The page counter is shared state: load-more increments it before fetching, while a
 * refresh or a new id list resets it to 1, and fetchNewsItems clears newsList only on page 1. Both
 * requests are bound to the view's lifecycle and end through BaseObserver's onRequestEnd, where
 * the refresh spinner and the load-more footer are reset.
 */
package com.talviren.ttzc.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.trello.rxlifecycle2.android.FragmentEvent
import com.talviren.commonlib.base.BaseFragment
import com.talviren.commonlib.rx.RxUtils
import com.talviren.ttzc.R
import com.talviren.ttzc.activity.NewsDetailsActivity
import com.talviren.ttzc.adapter.NewsAdapter
import com.talviren.ttzc.adapter.SpaceItemDecoration
import com.talviren.ttzc.entity.bean.NewsBean
import com.talviren.ttzc.entity.bean.ZiXunNewIdsBean
import com.talviren.ttzc.network.ApiClient
import com.talviren.ttzc.network.BaseObserver
import okhttp3.ResponseBody
import org.json.JSONObject

class NewsListFragment : BaseFragment() {
    lateinit var adapter: NewsAdapter
    /**
     * Read from the arguments on each access, so it is null for a fragment not made through
     * newInstance; loadNewsIds matches it against its three known tab titles.
     */
    val title: String? get() = arguments?.getString("title")
    /**
     * Filled and cleared only by fetchNewsItems; its size decides when load-more ends.
     */
    val newsList: MutableList<NewsBean> = ArrayList()
    /**
     * Every id of the current tab in the order the response lists them; only loadNewsIds replaces
     * it, and fetchNewsItems slices it into pages of pageSize.
     */
    var newsIds: MutableList<ZiXunNewIdsBean.DataBean> = ArrayList()
        private set
    /**
     * 1-based page index: page n covers id indices from (n-1)*pageSize up to but not including
     * n*pageSize, e.g. page 2 covers indices 20 to 39.
     */
    var page = 1
    val pageSize = 20


    companion object {
        /**
         * The title goes into the arguments bundle, which the framework keeps when it re-creates
         * the fragment, so title stays readable after a restore.
         */
        fun newInstance(title: String): NewsListFragment {
            val fragment = NewsListFragment()
            fragment.arguments = Bundle().apply { putString("title", title) }
            return fragment
        }
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
                R.layout.fragment_team_zixun,
                container,
                false
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rvNews = requireView().findViewById<RecyclerView>(R.id.rvNews)
        //设置item之间的间隔
        rvNews.addItemDecoration(SpaceItemDecoration(20))
        rvNews.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The adapter must exist before loadNewsIds runs below, because both response handlers
        // call it.
        adapter = NewsAdapter(newsList)
        rvNews.adapter = adapter

        //加载更多
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // The next page is sliced from the cached ids; no new id request is made.
            page++
            fetchNewsItems(newsIds)
        }, rvNews)
        //点击事件
        adapter.setOnItemClickListener { baseAdapter, view, position ->
            val bean = baseAdapter.getItem(position) as NewsBean
            NewsDetailsActivity.start(context!!, bean.newsId)
        }

        val swipeRefreshLayout =
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)

        //设置下拉刷新
        swipeRefreshLayout.setOnRefreshListener {
            // A refresh reuses the cached ids and only reloads the first page. It fetches the id
            // list again only while none has loaded.
            page = 1
            if (newsIds.isEmpty()) loadNewsIds() else fetchNewsItems(newsIds)
        }
        // Ids are requested each time the view is created. Paging can only work after this
        // succeeds.
        loadNewsIds()

    }

    /***
     * 加载新闻列表
     * title: 资讯/战报/
     */
    private fun loadNewsIds() {
        var url = ""
        // Each of the three known titles picks its own column of the same news index request.
        when (title) {
            "资讯" -> {//资讯
                url =
                        "http://sportsnba.qq.com/news/index?column=news&appver=4.6.1&appvid=4.6.1&deviceId=DEVICE_ID_PLACEHOLDER&from=app&guid=DEVICE_ID_PLACEHOLDER&height=2040&network=WIFI&os=Android&osvid=8.0.0&width=1080"
            }
            "图集" -> {//图集
                url =
                        "http://sportsnba.qq.com/news/index?appver=4.6.1&appvid=4.6.1&deviceId=DEVICE_ID_PLACEHOLDER&from=app&guid=DEVICE_ID_PLACEHOLDER&height=2040&network=WIFI&os=Android&osvid=8.0.0&width=1080&column=nbapic"
            }
            "战报" -> {//战报
                url =
                        "http://sportsnba.qq.com/news/index?appver=4.6.1&appvid=4.6.1&deviceId=DEVICE_ID_PLACEHOLDER&from=app&guid=DEVICE_ID_PLACEHOLDER&height=2040&network=WIFI&os=Android&osvid=8.0.0&width=1080&column=nbagamereport"
            }
        }


        //加载新闻列表
        ApiClient.mApi.fetchRaw(url)
                .compose(RxUtils.ioToMain())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(object : BaseObserver<ResponseBody>() {
                    // The body is read as text and parsed with Gson; a missing data field returns
                    // early and leaves the old ids and page untouched, and onRequestEnd then stops
                    // the spinner if no ids were ever loaded.
                    override fun handleSuccess(t: ResponseBody?) {
                        val json = t!!.string()
                        val idsBean = Gson().fromJson(json, ZiXunNewIdsBean::class.java)
                        if (idsBean == null || idsBean.data == null) {
                            return
                        }
                        // The ids are replaced, not merged, and page goes back to 1 so the first
                        // page of the new list is fetched and replaces newsList.
                        newsIds.clear()
                        newsIds.addAll(idsBean.data)
                        page = 1
                        fetchNewsItems(idsBean.data)
                    }

                    override fun onRequestEnd() {
                        // Without ids no page request follows to stop the refresh spinner.
                        if (newsIds.isEmpty()) view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
                    }
                })

    }

    /***
     * 加载新闻列表项目
     */
    private fun fetchNewsItems(list: List<ZiXunNewIdsBean.DataBean>) {
        // No request is made while no ids are loaded.
        if (list.isEmpty()) return
        //拼接当前页的新闻id
        var articleIds = ""
        // Only ids whose index falls inside the current page are joined, each followed by a comma
        // unless it is the last id of the whole list; e.g. with 25 ids, page 2 takes indices 20 to
        // 24 and puts no comma after the fifth.
        list.forEachIndexed { index: Int, bean: ZiXunNewIdsBean.DataBean ->
            if (index < page * pageSize && index >= (page - 1) * pageSize) {
                articleIds += if (index != list.size - 1) {
                    "${bean.id},"
                } else {
                    bean.id
                }

            }
        }


        // All ids of the page go in one request; the response is read as a data object with one
        // entry per article.
        val url = "http://sportsnba.qq.com/news/item?column=news&articleIds=$articleIds"
        ApiClient.mApi.fetchRaw(url)
                .compose(RxUtils.ioToMain())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(object : BaseObserver<ResponseBody>() {
                    // A failure while reading or parsing lands in the catch below instead of in
                    // onError.
                    override fun handleSuccess(t: ResponseBody?) {
                        try {
                            val resultString = t!!.string()
                            val data =
                                    JSONObject(resultString)["data"]
                            val dataObj = JSONObject(data.toString())
                            val gson = Gson()
                            // Page 1 means a refresh or a new id list, so the old items are
                            // dropped before the new ones are added; later pages append.
                            if (page == 1) {
                                newsList.clear()
                            }
                            // Each value under data is parsed into one NewsBean; the keys
                            // themselves are not used.
                            for (key in dataObj.keys()) {
                                val obj = dataObj.get(key)
                                val newsBean = gson.fromJson<NewsBean>(
                                        obj.toString(),
                                        NewsBean::class.java
                                )
                                newsList.add(newsBean)
                            }
                            // The last page: the accumulated list holds fewer than page * pageSize
                            // items.
                            if (newsList.size < page * pageSize) {
                                // E.g. on page 2 with 35 items in total, 35 < 40, so the footer
                                // shows that no further pages follow.
                                adapter.loadMoreEnd()
                            }
                            if (newsList.isNotEmpty()) {
                                adapter.notifyDataSetChanged()
                            }
                        } catch (e: Exception) {
                            // A parse failure ends load-more and stops the refresh spinner here,
                            // since it never reaches onError.
                            adapter.loadMoreEnd()
                            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
                                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing =
                                        false
                            }
                        }
                    }

                    // BaseObserver calls this after handleSuccess and after an error, so both
                    // indicators are reset whichever way the request went.
                    override fun onRequestEnd() {
                        super.onRequestEnd()

                        // Clearing the loading state lets the next scroll to the end trigger the
                        // load-more listener again.
                        if (adapter.isLoading()) {
                            //正常加载更多
                            adapter.loadMoreComplete()
                        }

                        // view is null once the view is gone, so the spinner is touched only while
                        // it still exists.
                        if (view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout) != null) {
                            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
                                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing =
                                        false
                            }
                        }
                    }
                })

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
