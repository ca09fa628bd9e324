/*
 * Holds the app's colours as constants. A property of MyColors is the light-theme value, and a
 * function of the same name takes isDark and returns the dark variant or that light value. The
 * _Dark and _light pairs are fixed colours with no selector function.
 */
package com.daldara.germanytravel.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Same value as MyColors.customTxtBlue.
 */
val ColorBlue = Color(0xFF1565C0)

/**
 * The app's palette. A property is the light-theme colour; the function of the same name picks
 * the light or dark variant.
 */
object MyColors {
    val blueAqua_Dark = Color(0xFF0097A7)
    val customBgBlue = Color(0xFFD6E6F5)
    val customBtnBlue = Color(0xFF1E88E5)
    val customGrayBG = Color(0xFFF2F3F5)
    val customGrayRow = Color(0xFFE6E8EB)
    val customGrayText = Color(0xFF4A4F55)
    val customGrayTitle = Color(0xFF2F3337)
    val customTxtBlue = Color(0xFF1565C0)
    val greenDark_Dark = Color(0xFF2E7D32)
    val greenDark_light = Color(0xFF66BB6A)
    val holo_blue_dark = Color(0xFF0099CC)
    val redAlizarin1_Dark = Color(0xFFC0392B)
    val redAlizarin1_light = Color(0xFFE74C3C)

    // Inverts with the theme, so black is the foreground colour in light mode and white the
    // foreground in dark mode.
    fun black(isDark: Boolean) = if (isDark) Color.White else Color.Black
    // In dark mode this returns a near-black. Callers that want white text whatever the theme pass
    // false, as the quiz buttons do.
    fun white(isDark: Boolean) = if (isDark) Color(0xFF1E1F22) else Color.White
    fun blackCardColor(isDark: Boolean) = if (isDark) Color(0xFF26282B) else Color.White
    // The bare customGrayBG refers to the property of the same name, since the function would need
    // arguments, so light mode returns the constant above.
    fun customGrayBG(isDark: Boolean) = if (isDark) Color(0xFF17181A) else customGrayBG
    fun customGrayBgTitle(isDark: Boolean) = if (isDark) Color(0xFF202225) else Color(0xFFFAFAFA)
    fun customGrayRow(isDark: Boolean) = if (isDark) Color(0xFF2A2C30) else customGrayRow
    fun customGrayTitle(isDark: Boolean) = if (isDark) Color(0xFFE3E5E8) else customGrayTitle
    fun customTxtBlue(isDark: Boolean) = if (isDark) Color(0xFF90CAF9) else customTxtBlue
    fun customTxtBlueFill(isDark: Boolean) = if (isDark) Color(0xFF64B5F6) else Color(0xFF1976D2)
    // The light variant reuses holo_blue_dark.
    fun holo_blue(isDark: Boolean) = if (isDark) Color(0xFF33B5E5) else holo_blue_dark
    fun holo_red(isDark: Boolean) = if (isDark) Color(0xFFFF6E6E) else Color(0xFFCC0000)
    fun iconTintColor(isDark: Boolean) = if (isDark) Color(0xFFE3E5E8) else Color(0xFF37474F)
    fun pronun(isDark: Boolean) = if (isDark) Color(0xFFB0BEC5) else Color(0xFF607D8B)
    fun textColor(isDark: Boolean) = if (isDark) Color(0xFFEDEDED) else Color(0xFF212121)
}
