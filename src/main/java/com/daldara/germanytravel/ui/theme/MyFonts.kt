/*
 * Wraps each bundled font resource in a single-font FontFamily, so Compose Text can take it as its
 * fontFamily. The families are created once, when the file or object is first used.
 */
package com.daldara.germanytravel.ui.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.daldara.germanytravel.R

/**
 * A top-level family, kept outside MyFonts.
 */
val RobotoFont = FontFamily(Font(R.font.roboto))

object MyFonts {
    val vazir = FontFamily(Font(R.font.vazir))
    val vazir_medium = FontFamily(Font(R.font.vazir_medium))
    val vazir_bold = FontFamily(Font(R.font.vazir_bold))
    val vazir_thin = FontFamily(Font(R.font.vazir_thin))
    val vazir_regular = FontFamily(Font(R.font.vazir_regular))
    val vazir_light_fd = FontFamily(Font(R.font.vazir_light_fd))
    val vazir_medium_fd = FontFamily(Font(R.font.vazir_medium_fd))
    val shabnam = FontFamily(Font(R.font.shabnam))
}
