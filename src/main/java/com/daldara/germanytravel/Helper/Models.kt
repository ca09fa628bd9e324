package com.daldara.germanytravel.Helper

/** Which words DbManager.getDataWord reads. */
enum class MyEnum { Non, Like, LastSeen, Leitner }

/** Order or filter of the lesson grid. */
enum class StateMain { MainList, Favorite, LastSeen, MostSeen }

/** Progress of one lesson in each of the seven practice modes. */
data class ProgressRateData(
    val slide: Int = 0,
    val list: Int = 0,
    val conversation: Int = 0,
    val selectSound: Int = 0,
    val selectTranslate: Int = 0,
    val trueOrFalse: Int = 0,
    val trueOrFalseSound: Int = 0
)

data class BarChartData(val title: String, val icon: String, val value: Int)
