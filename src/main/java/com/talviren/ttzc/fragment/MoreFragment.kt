/*
 * Menu fragment that inflates a layout of three text entries; each entry opens its own activity
 * through that activity's start helper. Each call passes the fragment's context and the same "更多"
 * string.
 */
package com.talviren.ttzc.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talviren.commonlib.base.BaseFragment
import com.talviren.ttzc.R
import com.talviren.ttzc.activity.DaShiJianActivity
import com.talviren.ttzc.activity.QiuDuiActivity
import com.talviren.ttzc.activity.QiuYuanActivity

class MoreFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_gengduo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // context!! throws if the fragment is detached, but a click can only arrive while its view
        // is attached.
        requireView().findViewById<TextView>(R.id.tvQiuDui).setOnClickListener {
            QiuDuiActivity.start(context!!, "更多")
        }
        requireView().findViewById<TextView>(R.id.tvQiuYuan).setOnClickListener {
            QiuYuanActivity.start(context!!, "更多")
        }
        requireView().findViewById<TextView>(R.id.tvDaShiJian).setOnClickListener {
            DaShiJianActivity.start(context!!, "更多")
        }
    }
}
