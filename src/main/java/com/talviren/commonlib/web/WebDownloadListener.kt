/*
 * Bridges download-task callbacks to a ProgressDialog that the caller owns: taskStart shows it,
 * progress updates its percentage, and taskEnd closes it, then either opens the finished file as a
 * package archive or shows a failure toast. retry and connected do nothing.
 */
package com.talviren.commonlib.web

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import com.talviren.commonlib.util.ToastUtil
import com.talviren.commonlib.weight.dialog.ProgressDialog

/**
 * Shows an APK download in the progress dialog and, once it is complete, hands the file to the
 * package installer.
 */
class WebDownloadListener(private val context: Context, private val progressDialog: ProgressDialog) : DownloadListener1() {

    override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
        progressDialog.show()
    }

    override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
    }

    override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {
    }

    override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
        // An unknown length (0 or less) leaves the bar where it is.
        if (totalLength > 0) {
            // Multiplying before dividing keeps precision in Long: 3,500,000 of 7,000,000 bytes
            // gives 350,000,000 / 7,000,000 = 50.
            progressDialog.setProgress((currentOffset * 100 / totalLength).toInt())
        }
    }

    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        val file = task.file
        // Any other end cause, or a task with no file, falls through to the failure toast.
        if (cause == EndCause.COMPLETED && file != null) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
            // NEW_TASK is needed because context need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(intent)
        } else {
            ToastUtil.show("下载失败，请稍后重试")
        }
    }
}
