package com.talviren.ttzc.entity.bean

/**
 * All players.
 */
class AllPlayerListBean(val data: List<PlayerBean>? = null)
