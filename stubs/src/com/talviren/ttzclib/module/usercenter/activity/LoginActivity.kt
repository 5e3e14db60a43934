// Stand-in for the ttzclib login screen, which belongs to a module that is not here. It only shows
// its name, so that the route to it (start(Context) from HttpObserver) can be followed.
package com.talviren.ttzclib.module.usercenter.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

class LoginActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val textView = TextView(this)
        textView.text = "LoginActivity"
        setContentView(textView)
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            // Started from the application context, a new task is required.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
