package com.talviren.ttzc.entity.toggle

/**
 * Second toggle: the matching Toggle records.
 */
class SecondToggleResponse(
    val results: List<Toggle> = emptyList()
)
