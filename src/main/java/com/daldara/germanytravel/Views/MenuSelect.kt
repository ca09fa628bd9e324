package com.daldara.germanytravel.Views

import androidx.compose.runtime.Composable

import cafe.adriel.voyager.core.screen.Screen

import com.daldara.germanytravel.data.model.MainViewModel

data class MenuSelect(
    val id: Int,
    val title: String,
    val image: String,
    var favorite: Boolean,
    var views: Int,
    var countWords: Int,
    var mainViewModel: MainViewModel,
) : Screen {

    @Composable
    override fun Content() {
        // Arguments keep this order, which differs from the constructor: image comes after views.
        MenuSelectVC(
            id,
            title,
            favorite,
            views,
            image,
            countWords,
            mainViewModel
        )
    }

}
