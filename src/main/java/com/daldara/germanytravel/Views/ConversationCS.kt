package com.daldara.germanytravel.Views

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import com.daldara.germanytravel.data.model.MainViewModel
import com.daldara.germanytravel.data.model.MenuSelectView

data class ConversationCS(
   val lessonId: Int,
   val isView: MenuSelectView,
   val id: Int,
   var mainViewModel: MainViewModel
) : Screen {

    @Composable
    override fun Content() {
        // Positional call: lessonId and id are both Int, so swapping them still compiles.
        PrConversation(lessonId, isView, id, mainViewModel)
    }
}
