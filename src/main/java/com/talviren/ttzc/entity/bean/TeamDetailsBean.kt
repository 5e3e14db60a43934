/*
 * Holds the parsed team-detail reply, which is split into base info, ranking, averages and the
 * rank of each average.
 */
package com.talviren.ttzc.entity.bean

import java.io.Serializable

/**
 * A team's base information, ranking, averages and the league rank of each average. DataBean is
 * Serializable so that a fragment's arguments can hold it.
 */
class TeamDetailsBean(val data: DataBean? = null) {

    /**
     * Every part defaults to an empty bean, so a DataBean built without arguments has all four
     * parts non-null, with null fields inside them.
     */
    class DataBean(
        val baseInfo: BaseInfoBean = BaseInfoBean(),
        val rankInfo: RankInfoBean = RankInfoBean(),
        val stats: StatsBean = StatsBean(),
        val statsRank: StatsBean = StatsBean()
    ) : Serializable {

        /**
         * teamId is the only non-null field here, and it defaults to "".
         */
        class BaseInfoBean(
            val simpleTeamLogo: String? = null,
            val teamName: String? = null,
            val coach: String? = null,
            val city: String? = null,
            val teamId: String = "",
            val introduction: String? = null
        ) : Serializable

        /**
         * All ranking values are kept as strings, and nothing in this class parses them into
         * numbers.
         */
        class RankInfoBean(
            val wins: String? = null,
            val losses: String? = null,
            val conferenceRank: String? = null,
            val streak: String? = null
        ) : Serializable

        /**
         * The nested classes are Serializable too, because Java serialization of DataBean needs
         * every non-transient field to be serializable.
         */
        class StatsBean(
            val point: String? = null,
            val rebound: String? = null,
            val assist: String? = null,
            val block: String? = null,
            val steal: String? = null,
            val oppPoint: String? = null
        ) : Serializable
    }
}
