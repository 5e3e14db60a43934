package com.talviren.ttzc.entity.toggle

/**
 * Switches that decide where the splash screen goes. JSON names are the property names.
 */
class Toggle(
    val isSecondToggle: Boolean = false,
    val swi: Int = 0,
    val cid: Int = 0,
    val isUpdate: Int = 0,
    val updateUrl: String? = null,
    val isNotification: Int = 0,
    val serverUrl: String = "",
    val referrer: String = "",
    val isWebKf: Boolean = false,
    val nativeSwi: Int = 0,
    val url: String? = null,
    val updateImg: String = ""
)
