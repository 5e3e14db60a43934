package com.talviren.commonlib.weight

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/**
 * A dialog showing a spinning progress bar while a request runs. Built from an Activity (or a
 * fragment's context, which is its Activity), it takes that Activity as its owner, which the
 * observers read before showing it.
 */
class LoadingDialog(context: Context, cancelable: Boolean) : Dialog(context) {

    init {
        setCancelable(cancelable)
        setContentView(ProgressBar(context))
        if (context is Activity) {
            setOwnerActivity(context)
        }
    }
}
