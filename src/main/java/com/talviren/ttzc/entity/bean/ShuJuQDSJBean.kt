/*
 * Holds the parsed reply that lists the top teams of each stat category, one PointBean list per
 * category, with each entry giving a team's value, logo, name and id.
 */
package com.talviren.ttzc.entity.bean

/**
 * The top teams of each stat category.
 */
class ShuJuQDSJBean(val data: DataBean? = null) {

    class DataBean(
        val point: List<PointBean>? = null,
        val rebound: List<PointBean>? = null,
        val assist: List<PointBean>? = null,
        val block: List<PointBean>? = null,
        val steal: List<PointBean>? = null,
        val oppPoints: List<PointBean>? = null
    ) {

        /**
         * Of these fields, teamId alone is declared non-null, with "" as its default.
         */
        class PointBean(
            val value: String? = null,
            val teamLogo: String? = null,
            val teamName: String? = null,
            val teamId: String = ""
        )
    }
}
