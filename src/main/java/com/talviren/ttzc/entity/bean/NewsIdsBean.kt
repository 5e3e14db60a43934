package com.talviren.ttzc.entity.bean

/**
 * Ids of a team's news.
 */
class NewsIdsBean(val data: List<DataBean>? = null) {

    class DataBean(val newsId: String? = null)
}
