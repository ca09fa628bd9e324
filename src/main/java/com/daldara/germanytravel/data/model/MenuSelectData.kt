package com.daldara.germanytravel.data.model

/** One practice mode of a lesson's menu; icon is a drawable name. */
data class MenuSelectData(
    val id: Int,
    val title: String,
    val icon: String,
    var progress: Int,
    val countPoints: Int,
    val screen: MenuSelectView
)

enum class MenuSelectView { Slide, Word, Conversation, SelectSound, SelectTranslate, TrueOrFalse, TrueOrFalseSound }
