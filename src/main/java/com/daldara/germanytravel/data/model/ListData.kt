package com.daldara.germanytravel.data.model

import java.util.Date

/** One German word of a lesson; de and fa are other names of word and translate. */
data class ListData(
    val id: Int,
    val idCat: Int,
    val word: String,
    val translate: String,
    val pronunFa: String,
    val sound: String,
    val date: Date,
    val heartNumber: Int,
    val views: Int,
    var leitner: Int
) {
    val de: String get() = word
    val fa: String get() = translate
}
