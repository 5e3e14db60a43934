/*
 * Holds a day, a month and a year, each kept as a string.
 */
package com.talviren.ttzc.entity.bean

data class QuerryDate(val day:String,val month:String,val year:String)
