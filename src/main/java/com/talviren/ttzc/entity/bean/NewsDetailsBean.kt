package com.talviren.ttzc.entity.bean

/**
 * One article: title, time and a list of text and image parts.
 */
class NewsDetailsBean(val data: DataBean? = null) {

    class DataBean(
        val title: String? = null,
        val pub_time_detail: String? = null,
        val content: List<ContentBean> = emptyList()
    ) {

        /**
         * type is "text" (info holds the text) or "img" (img holds the picture).
         */
        class ContentBean(
            val type: String? = null,
            val img: ImgBean = ImgBean(),
            val info: String? = null
        ) {

            class ImgBean(val imgurl640: Imgurl640Bean = Imgurl640Bean()) {

                class Imgurl640Bean(val imgurl: String? = null)
            }
        }
    }
}
