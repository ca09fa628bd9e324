/*
 * Voyager screen that shows LanguagesList, passing fromActivity as false and an onChangeLang
 * callback that does nothing.
 */
package com.daldara.germanytravel.Views

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

class SettingsCS:Screen {
    @Composable
    override fun Content() {
        LanguagesList(
            fromActivity = false,
            onChangeLang = {})
    }
}
