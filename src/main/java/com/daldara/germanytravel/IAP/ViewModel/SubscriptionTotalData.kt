/*
 * Holds one subscription summary that Gson fills from JSON, matching each snake_case key to its
 * property.
 */
package com.daldara.germanytravel.IAP.ViewModel

import com.google.gson.annotations.SerializedName

/**
 * allDays comes in as a String while usedDays and remainingDays are Int, so it must be converted
 * before comparing them.
 */
data class SubscriptionTotalData(
    @SerializedName("start_sub") val startSub: String,
    @SerializedName("all_days") val allDays: String,
    @SerializedName("used_days") val usedDays: Int,
    @SerializedName("remaining_days") val remainingDays: Int,
    @SerializedName("expire_date") val expireDate: String,
    @SerializedName("description") val description: String,
    @SerializedName("is_active") val isActive: Boolean
)
