/*
 * Holds one player's header in a nested DataBean that is null when absent.
 */
package com.talviren.ttzc.entity.bean

/**
 * A player's base information and season averages.
 */
class PlayerHeaderMsgBean(val data: DataBean? = null) {

    /**
     * Only cnName and stats are non-null by default. stats starts as an empty StatsBean whose
     * fields are null, so stats.points can be null even when stats is not.
     */
    class DataBean(
        val cnName: String = "",
        val simpleTeamLogo: String? = null,
        val logo: String? = null,
        val jerseyNum: String? = null,
        val teamName: String? = null,
        val position: String? = null,
        val height: String? = null,
        val weight: String? = null,
        val birthDate: String? = null,
        val draftYear: String? = null,
        val stats: StatsBean = StatsBean()
    ) {

        class StatsBean(
            val points: String? = null,
            val assists: String? = null,
            val steals: String? = null,
            val rebounds: String? = null,
            val blocks: String? = null
        )
    }
}
