/*
 * Gives every request a common subscriber that turns the stream's callbacks into two hooks:
 * handleSuccess for each value and onRequestEnd after that value or after an error. Errors are
 * printed, mapped by exception type to a toast and logged, and an optional loading dialog is
 * dismissed. Subclasses implement only handleSuccess and may override onRequestEnd and
 * shouldShowErrorToast.
 */
package com.talviren.ttzc.network

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.ParseException
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.talviren.commonlib.util.LogUtils
import com.talviren.commonlib.util.ToastUtil
import com.talviren.commonlib.utils.NetworkUtils
import com.talviren.commonlib.weight.LoadingDialog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import org.json.JSONException

/**
 * Base observer. It can show a loading dialog on subscribe and dismiss it on the first value, on
 * error, or on completion (a lifecycle binding ends the stream so).
 */
abstract class BaseObserver<T> : Observer<T> {
    private var loadingDialog: Dialog? = null
    private var disposable: Disposable? = null

    /**
     * Only this constructor creates a dialog; with the no-arg constructor every dialog step below
     * is skipped.
     */
    constructor(context: Context, loadingIsCancelable: Boolean) {
        loadingDialog = LoadingDialog(context, loadingIsCancelable)
    }

    constructor()

    override fun onComplete() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    override fun onSubscribe(subscription: Disposable) {
        // The owner activity is checked so that no dialog is shown over an activity that is
        // closing.
        if (loadingDialog != null && !loadingDialog!!.isShowing) {
            val ownerActivity: Activity = loadingDialog!!.ownerActivity

            if (!ownerActivity.isFinishing) {
                loadingDialog!!.show()
            }
        }
        disposable = subscription

    }


    /**
     * handleSuccess and then onRequestEnd run before the dialog is dismissed, and a failure while
     * dismissing is swallowed.
     */
    override fun onNext(data: T) {
        handleSuccess(data)
        onRequestEnd()
        if (loadingDialog != null) {
            try {
                if (loadingDialog!!.isShowing) {
                    loadingDialog!!.dismiss()
                }
            } catch (e: Exception) {
            }

        }
    }


    abstract fun handleSuccess(data: T?)

    @SuppressLint("ShowToast")
    override fun onError(e: Throwable) {
        (e as java.lang.Throwable).printStackTrace() // the JDK member: the stdlib extension fails the module check here
        // onRequestEnd runs before the toast, so subclasses reset their UI after a failure just as
        // after a value.
        onRequestEnd()
        if (shouldShowErrorToast()) {
            // The first matching check picks the message, and network availability is tested
            // before the exception type: e.g. an HttpException while offline shows the
            // unavailable-network message, not its code.
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtil.show("当前网络不可用，请检查网络情况")
            } else if (e is HttpException) {
                // The HTTP status code is appended, e.g. net:404.
                ToastUtil.show("网络连接超时，\n请稍后重试(net:" + e.code() + ")")

            } else if (e is SocketTimeoutException || e is UnknownHostException) {
                ToastUtil.show("网络连接超时，\n请稍后重试")

            } else if (e is ConnectException) {
                ToastUtil.show("网络连接失败，\n请稍后重试")

            } else if (e is SSLHandshakeException) {
                ToastUtil.show("证书校验失败，请稍后重试")

            } else if (e is JSONException
                    || e is JsonParseException
                    || e is JsonIOException
                    || e is JsonSyntaxException
                    || e is ParseException) {
                ToastUtil.show("数据异常，请稍后重试")

            } else {
                ToastUtil.show("异常错误，请稍后重试")
            }
        }
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
        LogUtils.log(this, "onError() called with: [" + e.toString() + "]", false)
    }

    /**
     * Called once after each value and once on error, but not from onComplete, so it does not fire
     * for a stream that completes without a value.
     */
    open fun onRequestEnd() {

    }


    /**
     * Returning false suppresses only the toast; logging, dialog dismissal and onRequestEnd still
     * happen.
     */
    open fun shouldShowErrorToast(): Boolean {
        return true
    }

}
