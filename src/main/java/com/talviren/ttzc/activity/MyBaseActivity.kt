/*
 * Adds a back row that finishes the screen, plus back label text taken from the "backTitle" extra,
 * or 返回 when that extra is null or empty.
 */
package com.talviren.ttzc.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import com.talviren.ttzc.R

abstract class MyBaseActivity:CZBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<LinearLayout>(R.id.llBack)?.setOnClickListener {
            finish()
        }
        // Runs after initViews, which super.onCreate calls, so it replaces any back text set
        // there.
        val tvBack=findViewById<TextView>(R.id.tvBack)
        if(tvBack!=null){
            if(!TextUtils.isEmpty(intent.getStringExtra("backTitle"))) {
                tvBack.text = intent.getStringExtra("backTitle")
            }else{
                tvBack.text="返回"
            }
        }
    }

}
