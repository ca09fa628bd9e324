/*
 * Builds one row of a lazy grid of lessons. Each call orders the lesson list for the current
 * StateMain, takes the slice of itemsPerRow items that belongs to the given row, and lays them out
 * side by side as MyListViewMain cards. LastSeen, MostSeen and Favorite re-sort the whole list
 * with their comparators, and Favorite first drops entries whose favorite is not true; every other
 * state keeps the list order. Each card's click is a MainViewItemClick built from the item, its
 * index and the shared lesson and dialog flags.
 */
package com.daldara.germanytravel.Views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.navigator.Navigator

import com.daldara.germanytravel.Helper.PreferencesManager
import com.daldara.germanytravel.Helper.StateMain
import com.daldara.germanytravel.Helper.languages.isLan
import com.daldara.germanytravel.data.model.MainData
import com.daldara.germanytravel.data.model.MainViewModel

class MainViewItemsContent(
    private val stateMain: StateMain,
    private val mainListData: List<MainData>,
    private val itemsPerRow: Int,
    private val prManager: PreferencesManager,
    private val viewModel: MainViewModel,
    private val navigator: Navigator,
    private val showLesson: MutableState<Boolean>,
    private val showDialogPay: MutableState<Boolean>

) {

    @Composable
    operator fun invoke(scope: LazyItemScope, row: Int) {
        // The ordering is redone on every call, so each row of the same grid sorts the full list
        // again; the rows line up only because they all get the same inputs.
        val itemsInRow = when (stateMain) {
            StateMain.LastSeen -> mainListData.sortedWith(LastSeenDescendingComparator())
            StateMain.MostSeen -> mainListData.sortedWith(MostSeenDescendingComparator())
            StateMain.Favorite -> mainListData.filter { it.favorite == true }
                .sortedWith(FavoriteDescendingComparator())

            else -> mainListData
        }

        // Range of the list shown in this row
        val startIndex = row * itemsPerRow
        // Example: itemsPerRow 3, row 2 and 7 items give startIndex 6 and endIndex min(9, 7) = 7,
        // so the row shows one item. A row past the end gets startIndex above endIndex, and the
        // loop below runs zero times.
        val endIndex = minOf(startIndex + itemsPerRow, itemsInRow.size)

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        )
        {

            for (index in startIndex until endIndex) {
                val item = itemsInRow[index]
                val titleTr = lessonTitle(item)
                // weight(1f) splits the row width evenly among the items actually present, so a
                // short last row gets wider cards. The index given to MainViewItemClick is the
                // position in the ordered or filtered list, not in mainListData.
                MyListViewMain(
                    imageTitle = item.image,
                    title = titleTr,
                    views = item.views,
                    isFavorite = item.favorite,
                    rate = item.rate,
                    modifier = Modifier
                        .weight(1f)
                        .clickable(onClick = MainViewItemClick(
                            index,
                            prManager,
                            viewModel,
                            item,
                            navigator,
                            showLesson,
                            showDialogPay
                        ))
                )
            }
        }

    }

}

/** The lesson's title in the app's language. Any language code not listed here gives an empty title. */
internal fun lessonTitle(item: MainData): String =
    when (isLan()) {
        "en" -> item.titleEN
        "tr" -> item.titleTr
        "es" -> item.titleEs
        "de" -> item.titleDe
        "fr" -> item.titleFr
        "it" -> item.titleIt
        "fa" -> item.titleFa
        else -> ""
    }
