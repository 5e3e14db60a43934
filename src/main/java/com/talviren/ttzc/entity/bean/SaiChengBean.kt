/*
 * Holds one day's match list, nested as data, then matches, then each match's matchInfo.
 */
package com.talviren.ttzc.entity.bean

/**
 * The matches of one day.
 */
class SaiChengBean(val data: DataBean? = null) {

    class DataBean(val matches: List<MatchesBean>? = null) {

        /**
         * matchInfo defaults to an empty MatchInfoBean, so its ids, mid and startTime default to
         * empty text, and an empty startTime does not fit the stated pattern.
         */
        class MatchesBean(val matchInfo: MatchInfoBean = MatchInfoBean()) {

            /**
             * startTime has the form "yyyy-MM-dd HH:mm:ss".
             */
            class MatchInfoBean(
                val leftName: String? = null,
                val rightName: String? = null,
                val simpleLeftBadge: String? = null,
                val simpleRightBadge: String? = null,
                val startTime: String = "",
                val mid: String = "",
                val leftId: String = "",
                val rightId: String = "",
                val matchDesc: String? = null
            )
        }
    }
}
