package com.talviren.commonlib.base

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

/**
 * Base of the app's activities: an AppCompatActivity with RxLifecycle's bindUntilEvent.
 */
open class BaseActivity : RxAppCompatActivity()
