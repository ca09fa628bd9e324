/*
 * Click callback for a menu entry that marks it as selected and opens the screen its
 * MenuSelectView type names. It writes the index into the shared clickedListIndex state first,
 * then fetches word data for the tag, then pushes the matching screen onto the Voyager navigator.
 * Every screen receives tagId - 1 as its first argument alongside the raw tagId and the main view
 * model.
 */
package com.daldara.germanytravel.Views

import androidx.compose.runtime.MutableIntState
import cafe.adriel.voyager.navigator.Navigator
import com.daldara.germanytravel.Helper.MyEnum
import com.daldara.germanytravel.data.model.MainViewModel
import com.daldara.germanytravel.data.model.MenuSelectData
import com.daldara.germanytravel.data.model.MenuSelectView
import com.daldara.germanytravel.data.model.MenuSelectViewModel
import com.daldara.germanytravel.data.model.QuizState

class OpenWordListAction(
    private val index: Int,
    private val viewModel: MenuSelectViewModel,
    private val tagId: Int,
    private val item: MenuSelectData,
    private val navigator: Navigator,
    private val title: String,
    private val mainViewModel: MainViewModel,
    private val clickedListIndex: MutableIntState
) : () -> Unit {
    override fun invoke() {
        // The index is written before navigating, so any row that reads this state renders the
        // tapped entry as selected.
        clickedListIndex.intValue = index
        // The data is fetched on every branch, but only the word list and slide screens receive
        // it.
        val data = viewModel.getDataWord(tagId)
        when (item.screen) {
            MenuSelectView.Word -> {
                // For example, tagId 3 passes 2 as the first argument and 3 as the tag.
                navigator.push(ListWords(tagId - 1, item.screen, tagId, title, data, MyEnum.Non, mainViewModel))
            }
            MenuSelectView.Slide -> {
                navigator.push(SlidePagerWordCS(tagId - 1, item.screen, tagId, title, data, mainViewModel))
            }
            MenuSelectView.TrueOrFalse -> {
                // The true-or-false and select-translate screens are reused further down for the
                // sound variants, where they get QuizState.Sound in place of QuizState.Word.
                navigator.push(TrueOrFalse(tagId - 1, item.screen, tagId, QuizState.Word, mainViewModel))
            }
            MenuSelectView.SelectTranslate -> {
                navigator.push(SelectTranslate(tagId - 1, item.screen, tagId, QuizState.Word, mainViewModel))
            }
            MenuSelectView.Conversation -> {
                navigator.push(ConversationCS(tagId - 1, item.screen, tagId, mainViewModel))
            }
            MenuSelectView.TrueOrFalseSound -> {
                navigator.push(TrueOrFalse(tagId - 1, item.screen, tagId, QuizState.Sound, mainViewModel))
            }
            MenuSelectView.SelectSound -> {
                navigator.push(SelectTranslate(tagId - 1, item.screen, tagId, QuizState.Sound, mainViewModel))
            }
            else -> {
            }
        }
    }
}
