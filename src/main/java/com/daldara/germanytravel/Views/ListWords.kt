/*
 * Voyager screen that stores a lesson's index, menu selection, id, title, word list, enum and view
 * model, and hands all of them unchanged to ListWordLesson.
 */
package com.daldara.germanytravel.Views

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import com.daldara.germanytravel.Helper.MyEnum
import com.daldara.germanytravel.data.model.ListData
import com.daldara.germanytravel.data.model.MainViewModel
import com.daldara.germanytravel.data.model.MenuSelectView

/**
 * mainViewModel is a var, so it can be replaced after construction, and it counts toward
 * data-class equality and hashCode.
 */
data class ListWords(val lessonIndex: Int,
                val menuView: MenuSelectView,
                val id: Int,
                val title: String,
                val dataList: List<ListData>,
                val myEnum: MyEnum,
                var mainViewModel: MainViewModel) : Screen {

    @Composable
    override fun Content() {
        // Positional call: lessonIndex and id share type Int, so a swap compiles.
        ListWordLesson(lessonIndex, menuView, id, title, dataList, myEnum, mainViewModel )
    }
}
