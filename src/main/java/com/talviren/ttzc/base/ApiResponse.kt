package com.talviren.ttzc.base

/**
 * Team list response: the teams of each conference.
 */
class ApiResponse(val data: ConferenceData? = null) {

    class ConferenceData(
        val east: List<QiuDuiBean.DataBean.WestBean>? = null,
        val west: List<QiuDuiBean.DataBean.WestBean>? = null
    )
}
