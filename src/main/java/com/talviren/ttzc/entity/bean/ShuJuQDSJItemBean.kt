package com.talviren.ttzc.entity.bean

/**
 * One stat category of the team stats list.
 */
class ShuJuQDSJItemBean(
    val title: String,
    val itemData: List<ShuJuQDSJBean.DataBean.PointBean>,
    val statType: String,
    val seasonId: String
)
