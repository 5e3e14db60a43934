// Stand-in for the sscz screen, which belongs to a module that is not here. SplashActivity reaches
// it by class name only; it shows its name.
package com.talviren.ssczlib

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

class SsczActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val textView = TextView(this)
        textView.text = "SsczActivity"
        setContentView(textView)
    }
}
