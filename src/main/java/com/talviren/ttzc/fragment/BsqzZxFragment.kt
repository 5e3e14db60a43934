/*
 * Fragment with no behaviour of its own beyond inflating a static layout.
 */
package com.talviren.ttzc.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talviren.commonlib.base.BaseFragment
import com.talviren.ttzc.R

class BsqzZxFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_bsqz_zx, container, false)
    }
}
