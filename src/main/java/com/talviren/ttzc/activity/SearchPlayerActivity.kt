/*
 * Lets the user search stored players by name and open a player's page. initViews puts an adapter
 * over the activity's players list. A keyboard send or enter action then calls search, which
 * queries PlayerBeanManager and replaces the list contents in place before notifying the adapter.
 */
package com.talviren.ttzc.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo

import com.quatebex.gen.PlayerBeanManager
import com.talviren.commonlib.util.ToastUtil
import com.talviren.ttzc.R
import com.talviren.ttzc.adapter.PlayerListAdapter
import com.talviren.ttzc.adapter.SpaceItemDecoration
import com.talviren.ttzc.entity.bean.PlayerBean
import kotlinx.android.synthetic.main.activity_search_player.*

class SearchPlayerActivity : MyBaseActivity() {
    lateinit var adapter: PlayerListAdapter
    // The adapter is built over this same list, so search changes it in place instead of assigning
    // a new list.
    private val players: MutableList<PlayerBean> = ArrayList();

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SearchPlayerActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_player
    }

    override fun initViews() {
        showTitle("球员搜索")
        recyclerView.addItemDecoration(SpaceItemDecoration(10))
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = PlayerListAdapter(players);
        recyclerView.adapter = adapter;
        // Tapping a row opens PlayerActivity with that player's id and an empty second argument.
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as PlayerBean
            PlayerActivity.start(this
                    , item.id
                    , "")
        }


        etSearch.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                //搜索
                search(etSearch.text.toString())
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs after the search.
            false
        }
    }

    private fun search(text: String) {
        // Blank or whitespace-only input shows a toast and skips the query. The trim is used only
        // for this check; the untrimmed text goes into the query.
        if (TextUtils.isEmpty(text.trim())) {
            ToastUtil.show("请输入想要搜索的球员名信息")
            return
        }
        val manager = PlayerBeanManager(this);
        // The text is wrapped in percent signs on both sides, e.g. "Li" becomes "%Li%".
        val res = manager.loadByName("%$text%")
        // An empty result only shows a toast and leaves the previous results on screen.
        if (res.isEmpty()) {
            ToastUtil.show("没有找到相关球员")
        } else {
            players.clear()
            players.addAll(res)
            adapter.notifyDataSetChanged()
        }
    }
}
