/*
 * Holds the image, title, description and colours for one onboarding page; mainColor defaults to
 * ColorBlue.
 */
package com.daldara.germanytravel.data.model

import androidx.compose.ui.graphics.Color
import com.daldara.germanytravel.ui.theme.ColorBlue

data class OnBoardingData(
    val image: Int,
    val title : String,
    val desc : String,
    val backgroundColor : Color,
    val mainColor : Color = ColorBlue,
    val statusColor: Int
)
