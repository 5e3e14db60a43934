// Stand-in for the ttzclib home screen, which belongs to a module that is not here. It only shows
// its name, so that the routes to it (start(Context) and Class.forName in SplashActivity) can be
// followed.
package com.talviren.ttzclib.module.gamek3.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

class HomeActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val textView = TextView(this)
        textView.text = "HomeActivity"
        setContentView(textView)
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, HomeActivity::class.java)
            // Started from the application context, a new task is required.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
