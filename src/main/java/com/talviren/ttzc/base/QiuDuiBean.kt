package com.talviren.ttzc.base

/**
 * Holds the team entry type of the team list.
 */
class QiuDuiBean {

    class DataBean {

        class WestBean(
            val cnName: String? = null,
            val enName: String? = null,
            val logo: String = "",
            val teamId: String = ""
        )
    }
}
