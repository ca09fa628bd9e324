/*
 * Voyager screen that hands its lesson index, menu view, id, quiz state and view model straight to
 * PrTrueOrFalse, adding no logic of its own.
 */
package com.daldara.germanytravel.Views

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import com.daldara.germanytravel.data.model.MainViewModel
import com.daldara.germanytravel.data.model.MenuSelectView
import com.daldara.germanytravel.data.model.QuizState

/**
 * Data class equality compares all five properties, so two instances built with equal arguments
 * count as equal.
 */
data class TrueOrFalse(val lessonIndex: Int, val menuView: MenuSelectView, val id: Int, val state: QuizState, var mainViewModel: MainViewModel): Screen {
    @Composable
    override fun Content() {
        PrTrueOrFalse(lessonIndex, menuView, id, state, mainViewModel)
    }
}
