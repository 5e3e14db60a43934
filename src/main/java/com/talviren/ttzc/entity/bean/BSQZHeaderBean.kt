/*
 * Holds one match header in a nested DataBean, which stays null when absent.
 */
package com.talviren.ttzc.entity.bean

/**
 * Match header: both teams, their records and the start time and place.
 */
class BSQZHeaderBean(val data: DataBean? = null) {

    /**
     * Wins and losses are separate strings for each side, and leftId and rightId default to empty
     * text rather than null, unlike every other field here.
     */
    class DataBean(
        val leftWins: String? = null,
        val leftLosses: String? = null,
        val rightWins: String? = null,
        val rightLosses: String? = null,
        val simpleLeftBadge: String? = null,
        val simpleRightBadge: String? = null,
        val leftName: String? = null,
        val rightName: String? = null,
        val startDate: String? = null,
        val startHour: String? = null,
        val venue: String? = null,
        val leftId: String = "",
        val rightId: String = ""
    )
}
