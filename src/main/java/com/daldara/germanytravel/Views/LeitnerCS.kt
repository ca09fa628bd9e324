/*
 * Voyager screen whose content is only the argument-free Leitner composable.
 */
package com.daldara.germanytravel.Views

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

class LeitnerCS() : Screen {

    @Composable
    override fun Content() {
        Leitner()
    }
}
