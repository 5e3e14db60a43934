package com.talviren.ttzc.entity.bean

/**
 * One news item of a list.
 */
class NewsBean(
    val imgurl: String? = null,
    val title: String? = null,
    val pub_time_new: String? = null,
    val newsId: String = ""
)
