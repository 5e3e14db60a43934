/*
 * Lists every player record held locally through PlayerBeanManager, read once while the screen is
 * built. The records feed a PlayerListAdapter in a vertical, spaced RecyclerView. Tapping a row
 * opens PlayerActivity for that player's id, and the search icon opens SearchPlayerActivity.
 */
package com.talviren.ttzc.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quatebex.gen.PlayerBeanManager
import com.talviren.ttzc.R
import com.talviren.ttzc.adapter.PlayerListAdapter
import com.talviren.ttzc.adapter.SpaceItemDecoration
import com.talviren.ttzc.entity.bean.PlayerBean

class QiuYuanActivity : MyBaseActivity() {
    companion object Starter {
        fun start(context: Context, backTitle: String) {
            val intent = Intent(context, QiuYuanActivity::class.java)
            intent.putExtra("backTitle", backTitle)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_qiu_yuan
    }

    override fun initViews() {
        findViewById<ImageView>(R.id.ivSearch).setOnClickListener {
            SearchPlayerActivity.start(this)
        }
        showTitle("球员")
        // The whole set is loaded in one call during initViews and handed to the adapter as is.
        val allPlayer = PlayerBeanManager(this).loadAll()
        val adapter = PlayerListAdapter(allPlayer)
        adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as PlayerBean
            // Only the player id is taken from the row, and the second argument is passed as an
            // empty string.
            PlayerActivity.start(this@QiuYuanActivity, item.id, "")
        })
        // A SpaceItemDecoration with a value of 10 is added before the layout manager and adapter
        // are set.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SpaceItemDecoration(10))
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

}
