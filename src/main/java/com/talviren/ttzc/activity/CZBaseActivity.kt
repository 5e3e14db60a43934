/*
 * Base activity that closes at once with a toast when no network is available. Otherwise it
 * inflates the subclass layout, wires an optional back icon to finish and then calls initViews, so
 * initViews runs only with network and after setContentView. finish hides the soft keyboard before
 * closing.
 */
package com.talviren.ttzc.activity

import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.util.ToastUtil
import com.talviren.commonlib.utils.NetworkUtils
import com.talviren.ttzc.R

abstract class CZBaseActivity:BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(!NetworkUtils.isNetworkAvailable()){
            ToastUtil.show("当前网络不可用，请检查网络情况")
            finish()
        }else {
            setContentView(getLayoutId())
            val ivBack = findViewById<ImageView>(R.id.ivBack007)
            ivBack?.setOnClickListener {
                finish()
            }
            initViews()
        }
    }

    abstract fun initViews()

    abstract fun getLayoutId(): Int

    /**
     * Does nothing when the layout has no tvTitle007 view.
     */
    fun showTitle(titleStr:String){
        val tvTitle=findViewById<TextView>(R.id.tvTitle007)
        tvTitle?.text=titleStr
    }

    override fun finish() {
        val imm = (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
        // 隐藏软键盘
        if (imm.isActive && getCurrentFocus() != null) {
            if (getCurrentFocus()!!.windowToken != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus()!!.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
        super.finish()
    }

}
