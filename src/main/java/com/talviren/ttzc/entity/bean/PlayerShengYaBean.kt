package com.talviren.ttzc.entity.bean

/**
 * A player's career tables: regular season and playoffs.
 */
class PlayerShengYaBean(val data: DataBean? = null) {

    class DataBean(
        val reg: TableBean? = null,
        val playoff: TableBean? = null
    ) {

        class TableBean(
            val head: List<String>? = null,
            val rows: List<List<String>>? = null
        )
    }
}
