package com.talviren.commonlib.base

import android.view.View
import com.trello.rxlifecycle2.components.support.RxFragment

/**
 * Base of the app's fragments: a support Fragment with RxLifecycle's bindUntilEvent.
 */
open class BaseFragment : RxFragment() {

    /**
     * The fragment's root view. Support-fragment 28 has no requireView, so it is provided here.
     */
    fun requireView(): View {
        return view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
    }
}
