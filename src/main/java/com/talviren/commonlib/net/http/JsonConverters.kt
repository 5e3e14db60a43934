/*
 * Supplies Retrofit with a Gson converter factory for parsing JSON bodies.
 */
package com.talviren.commonlib.net.http

import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

object JsonConverters {

    fun create(): Converter.Factory {
        return GsonConverterFactory.create()
    }
}
