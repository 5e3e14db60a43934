package com.talviren.ttzc.entity.bean

/**
 * Ids of a news column.
 */
class ZiXunNewIdsBean(val data: List<DataBean>? = null) {

    class DataBean(val id: String? = null)
}
