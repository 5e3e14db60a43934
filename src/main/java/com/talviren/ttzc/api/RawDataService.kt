package com.talviren.ttzc.api

import b.a.e_2
import d.ad
import f.b.f_2
import f.b.x

interface RawDataService {
    @f_2
    fun fetchRaw(@x url: String): e_2<ad>
}
