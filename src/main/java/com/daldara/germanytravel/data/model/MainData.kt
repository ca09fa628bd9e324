package com.daldara.germanytravel.data.model

import com.daldara.germanytravel.Helper.ProgressRateData

/** One lesson of the main grid; image is a drawable name, lastSeen a time in milliseconds. */
data class MainData(
    val id: Int,
    val titleEN: String,
    val titleTr: String,
    val titleEs: String,
    val titleDe: String,
    val titleFr: String,
    val titleIt: String,
    val titleFa: String,
    val image: String,
    val views: Int,
    val favorite: Boolean,
    val rate: Int,
    val progress: ProgressRateData,
    val countWords: Int,
    val lastSeen: Long,
    val isFree: Boolean
)
