/*
 * Opens a screen with its own layout and no view setup; start passes the "backTitle" extra that
 * MyBaseActivity puts on the back label.
 */
package com.talviren.ttzc.activity

import android.content.Context
import android.content.Intent
import com.talviren.ttzc.R

class DaShiJianActivity:MyBaseActivity() {

    companion object {
        fun start(context: Context,backTitle: String) {
            val i = Intent(context, DaShiJianActivity::class.java)
            i.putExtra("backTitle",backTitle)
            context.startActivity(i)
        }
    }

    override fun getLayoutId(): Int =R.layout.activity_da_shi_jian

    override fun initViews() {

    }

}
