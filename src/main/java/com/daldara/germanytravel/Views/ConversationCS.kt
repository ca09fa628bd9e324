package com.daldara.germanytravel.Views

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import com.daldara.germanytravel.data.model.MainViewModel
import com.daldara.germanytravel.data.model.MenuSelectView

data class ConversationCS(
   val lessonIndex: Int,
   val menuView: MenuSelectView,
   val id: Int,
   var mainViewModel: MainViewModel
) : Screen {

    @Composable
    override fun Content() {
        // Positional call: lessonIndex and id are both Int, so swapping them still compiles.
        PrConversation(lessonIndex, menuView, id, mainViewModel)
    }
}
