package com.talviren.ttzc.entity.bean

import com.talviren.ttzc.base.QiuDuiBean

/**
 * One conference group of the team list.
 */
class QiuDuiItemBean(val title: String, val west: List<QiuDuiBean.DataBean.WestBean>)
