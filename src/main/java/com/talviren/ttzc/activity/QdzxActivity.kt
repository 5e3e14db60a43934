/*
 * Opens a screen with the activity_qdzx layout. start passes the ids and backTitle extras, and
 * initViews sets nothing up, so only what the layout declares appears.
 */
package com.talviren.ttzc.activity

import android.content.Context
import android.content.Intent
import com.talviren.ttzc.R

class QdzxActivity : MyBaseActivity() {

    companion object Launcher{
        fun start(context: Context, ids: String, backTitle: String) {
            val intent = Intent(context,QdzxActivity::class.java)
            intent.apply {
                putExtra("ids",ids)
                putExtra("backTitle",backTitle)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_qdzx
    }

    override fun initViews() {


    }
}
