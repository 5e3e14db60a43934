package com.talviren.ttzc.entity.bean

/**
 * A player's season table and last matches table.
 */
class PlayerSaiJiDataBean(val data: DataBean? = null) {

    class DataBean(
        val stats: TableBean? = null,
        val lastMatches: TableBean? = null
    ) {

        class TableBean(
            val head: List<String>? = null,
            val rows: List<List<String>>? = null
        )
    }
}
