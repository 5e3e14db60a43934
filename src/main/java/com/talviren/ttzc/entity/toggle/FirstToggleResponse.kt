package com.talviren.ttzc.entity.toggle

/**
 * First toggle: a status code and an encoded Toggle in data.
 */
class FirstToggleResponse(
    val code: Int = 0,
    val data: String? = null
)
