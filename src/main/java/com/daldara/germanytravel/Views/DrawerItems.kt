/*
 * Holds one drawer entry's icon, label, badge settings and target ScreenView.
 */
package com.daldara.germanytravel.Views

import com.daldara.germanytravel.ScreenView

data class DrawerItems(val icon: Int, val text: String, val badgeCount: Int = 0, val hasBadge: Boolean = false, var screen : ScreenView)
