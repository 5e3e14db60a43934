/*
 * Groups the leading players of five stat categories under one nullable DataBean.
 */
package com.talviren.ttzc.entity.bean

/**
 * The top players of each stat category.
 */
class MeiRiData(val data: DataBean? = null) {

    /**
     * A missing category stays null, not an empty list.
     */
    class DataBean(
        val point: List<ItemBean>? = null,
        val assist: List<ItemBean>? = null,
        val rebound: List<ItemBean>? = null,
        val block: List<ItemBean>? = null,
        val steal: List<ItemBean>? = null
    ) {

        /**
         * Every field defaults to empty text, and value is the stat kept as a string.
         */
        class ItemBean(
            val value: String = "",
            val playerName: String = "",
            val teamName: String = "",
            val playerIcon: String = "",
            val playerId: String = ""
        )
    }
}
