/*
 * Lays out a horizontal bar and a percentage label in code, starting at 0%; callers such as
 * WebDownloadListener push new values through setProgress, which updates both views together.
 */
package com.talviren.commonlib.weight.dialog

import android.app.Dialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A dialog with a horizontal progress bar (0 to 100) and the percentage as text.
 */
class ProgressDialog(context: Context, cancelable: Boolean) : Dialog(context) {
    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
    private val tvPercent = TextView(context)

    init {
        setCancelable(cancelable)
        // 16dp in pixels, e.g. 48 px at density 3.0.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(padding, padding, padding, padding)
        // A maximum of 100 makes the bar's value the same percentage that the label shows.
        progressBar.max = 100
        root.addView(progressBar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        tvPercent.text = "0%"
        root.addView(tvPercent)
        setContentView(root)
    }

    /**
     * Sets the progress in percent.
     */
    fun setProgress(percent: Int) {
        progressBar.progress = percent
        tvPercent.text = "$percent%"
    }
}
