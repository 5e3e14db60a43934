package com.talviren.ttzc.api

import b.a.e_2
import com.talviren.ttzc.entity.toggle.FirstToggleResponse
import com.talviren.ttzc.entity.toggle.SecondToggleResponse
import f.b.f_2
import f.b.k
import f.b.t

interface ToggleService {
    @f_2(a = "http://toggle.example/q9fgh6/1f5z/api/forward/hyXrIGBfVPcTOybL")
    fun fetchFirstToggle(): e_2<FirstToggleResponse>

    @k(
        a = [
            "X-Bmob-Application-Id: YOUR_BMOB_APPLICATION_ID",
            "X-Bmob-REST-API-Key:YOUR_BMOB_REST_API_KEY"
        ]
    )
    @f_2(a = "https://api.bmob.cn/1/classes/Erchong")
    fun fetchSecondToggle(@t(a = "where") where: String): e_2<SecondToggleResponse>
}
