package com.daldara.germanytravel.Views

import androidx.compose.runtime.MutableState

import cafe.adriel.voyager.navigator.Navigator

import com.daldara.germanytravel.Helper.KeyPr
import com.daldara.germanytravel.Helper.PreferencesManager
import com.daldara.germanytravel.data.model.MainData
import com.daldara.germanytravel.data.model.MainViewModel

/**
 * Opens a lesson tile: a free lesson, or any lesson for a paid user, counts the view and opens
 * MenuSelect; otherwise the pay dialog is shown. index is the tile's place in the shown list.
 */
class MainViewItemClick(
    private val index: Int,
    private val prManager: PreferencesManager,
    private val viewModel: MainViewModel,
    private val item: MainData,
    private val navigator: Navigator,
    private val showLesson: MutableState<Boolean>,
    private val showDialogPay: MutableState<Boolean>

) : () -> Unit {
    override fun invoke() {
        val isPaid = prManager.getData(KeyPr.isPaid, false) as Boolean
        if (item.isFree || isPaid) {
            viewModel.openLesson(item)
            val title = lessonTitle(item)
            showLesson.value = true
            navigator.push(
                MenuSelect(item.id, title, item.image, item.favorite, item.views + 1, item.countWords, viewModel)
            )
        } else {
            showDialogPay.value = true
        }
    }
}
