/*
 * Wraps the select-translate quiz view as a Voyager screen and passes its five constructor values
 * unchanged to PrSelectTranslate when composed.
 */
package com.daldara.germanytravel.Views

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import com.daldara.germanytravel.data.model.MainViewModel
import com.daldara.germanytravel.data.model.MenuSelectView
import com.daldara.germanytravel.data.model.QuizState

/**
 * As a data class, two screens compare equal when all five properties, including mainViewModel,
 * are equal.
 */
data class SelectTranslate(
    val lessonIndex:Int,
    val menuView: MenuSelectView,
    val id:Int,
    val state: QuizState,
    var mainViewModel: MainViewModel
): Screen {
    @Composable
    override fun Content() {
        PrSelectTranslate(lessonIndex, menuView, id, state, mainViewModel)
    }
}
