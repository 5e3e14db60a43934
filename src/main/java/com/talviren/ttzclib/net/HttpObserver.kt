/*
 * A base RxJava observer for HTTP calls that can show a loading dialog on subscribe and routes
 * each result by its code. onNext casts the item to HttpRootResult and passes it to handleResult.
 * On code 200, handleResult calls onResultOk and then the abstract onSuccess. On 300 or 501 it
 * sends the user to login, and on other codes it shows toasts. onError maps the exception type to
 * a toast message. Both paths call the dismissDialog hook and then close the internal dialog.
 */
package com.talviren.ttzclib.net

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.net.ParseException
import io.reactivex.disposables.Disposable
import io.reactivex.Observer
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.talviren.commonlib.base.AppContextHolder
import com.talviren.commonlib.util.LogUtils
import com.talviren.commonlib.util.ToastUtil
import com.talviren.commonlib.utils.NetworkUtils
import com.talviren.commonlib.weight.LoadingDialog
import com.talviren.ttzclib.entity.http.HttpRootResult
import com.talviren.ttzclib.module.gamek3.activity.HomeActivity
import com.talviren.ttzclib.module.usercenter.activity.LoginActivity
import com.talviren.ttzclib.common.UserSession
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import org.json.JSONException

abstract class HttpObserver<T> : Observer<Any> {
    /**
     * Stays null when the no-argument constructor is used, so no loading dialog is shown or
     * dismissed.
     */
    private var dialog: Dialog? = null
    private var disposable: Disposable? = null

    constructor() {}

    constructor(context: Context, showDialog: Boolean = true) {
        dialog = LoadingDialog(context, showDialog)
    }

    override fun onSubscribe(d: Disposable) {
        if (dialog != null && !dialog!!.isShowing && !dialog!!.ownerActivity.isFinishing) {
            dialog!!.show()
        }

        disposable = d
    }

    override fun onNext(o: Any) {
        // Throws ClassCastException if the item is not an HttpRootResult; T itself is not checked
        // here.
        val result = o as HttpRootResult<T>
        handleResult(result)
    }

    open fun handleResult(result: HttpRootResult<T>) {
        if (result.code == 200) {
            onResultOk(result)

            // onResultOk runs first, so a subclass sees the whole result before onSuccess receives
            // only its data.
            onSuccess(result.data)

        } else if (result.code == 300 || result.code == 501) {
            dismissDialog()
            if (dialog != null && dialog!!.isShowing) {
                dialog!!.dismiss()
            }

            val msg = result.msg

            ToastUtil.showToast(msg)

            // Home is started before Login so the login screen ends on top; the dialog is already
            // dismissed, so the return skips the dismissal below.
            HomeActivity.start(AppContextHolder.getContext())

            LoginActivity.start(AppContextHolder.getContext())
            return
        } else if (result.code == 401) {
            ToastUtil.showToast("Token异常")
        } else {
            // A null message falls back to a fixed default text.
            showErrorMsg(result.code, result.msg ?: "未知错误")
        }

        dismissDialog()
        if (dialog != null) {
            // Errors from dismissing are swallowed, so a failing dismiss does not escape
            // handleResult.
            try {
                if (dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
            } catch (e: Exception) {
            }

        }
    }

    open fun onResultOk(result: HttpRootResult<T>) {}
    /**
     * Defaults to true; returning false suppresses the error toasts in onError but does not affect
     * the loading dialog.
     */
    open fun isShowDialog(): Boolean {
        return true
    }

    @SuppressLint("ShowToast")
    override fun onError(e: Throwable) {
        (e as java.lang.Throwable).printStackTrace()
        dismissDialog()

        // Every toast below depends on isShowDialog. Network availability is checked first, so any
        // exception while offline shows the offline message whatever its type.
        if (isShowDialog()) {
            //网络不可用
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtil.showToast("当前网络不可用，请检查网络情况")
            } else if (e is HttpException) {
                if (UserSession.isLoggedIn()) {
                    ToastUtil.showToastLong("网络连接超时，您可以前往用户中心检查网络")
                } else {
                    // When the user is not logged in, the HTTP status code is appended to the
                    // message, so a 500 shows as net500.
                    ToastUtil.showToast("网络连接超时\n请稍后重试" + "(net" + e.code() + ")")
                }

            } else if (e is SocketTimeoutException || e is UnknownHostException) {
                if (UserSession.isLoggedIn()) {
                    ToastUtil.showToastLong("网络连接超时，您可以前往用户中心检查网络")
                } else {
                    ToastUtil.showToast("网络连接超时\n请稍后重试")
                }

            } else if (e is ConnectException) {
                if (UserSession.isLoggedIn()) {
                    ToastUtil.showToastLong("网络连接失败，您可以前往用户中心检查网络")
                } else {
                    ToastUtil.showToast("网络连接失败\n请稍后重试")
                }

            } else if (e is SSLHandshakeException) {
                ToastUtil.showToast("证书校验失败，请稍后重试")

            } else if (e is JSONException || e is JsonParseException || e is JsonIOException
                || e is JsonSyntaxException || e is ParseException) {
                // Parsing failures from org.json, Gson or android.net ParseException all share one
                // data-error message.
                ToastUtil.showToast("数据异常，请稍后重试")

            } else {
                ToastUtil.showToast("异常错误，请稍后重试")
            }
        }
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }

        LogUtils.logError(this, "onError() called with: [$e]", false)
    }

    /**
     * Nothing happens on completion; the dialog is closed in handleResult or onError.
     */
    override fun onComplete() {

    }

    /**
     * 错误回调
     *
     * @param code
     * @param msg
     */
    open fun showErrorMsg(code: Int, msg: String) {
        ToastUtil.showToast(msg)
    }

    /**
     * 请求成功时回调
     *
     * @param data
     */
    abstract fun onSuccess(data: T)

    /**
     * An empty hook, called before the internal dialog is dismissed in handleResult and onError;
     * subclasses may override it.
     */
    open fun dismissDialog() {

    }
}
