/*
 * Wraps SlidePagerWord as a Voyager screen so it can be pushed onto a navigator, and forwards
 * every constructor value to it unchanged and in the same order.
 */
package com.daldara.germanytravel.Views

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import com.daldara.germanytravel.data.model.ListData
import com.daldara.germanytravel.data.model.MainViewModel
import com.daldara.germanytravel.data.model.MenuSelectView

/**
 * Data class equality and hashing cover all six properties, including dataList and mainViewModel;
 * mainViewModel is a var, so it can be reassigned after construction.
 */
data class SlidePagerWordCS(val lessonIndex: Int, val menuView: MenuSelectView, val id: Int, val title: String, val dataList: List<ListData>, var mainViewModel: MainViewModel): Screen {
    @Composable
    override fun Content() {
        SlidePagerWord(lessonIndex, menuView, id, title, dataList, mainViewModel)
    }
}
