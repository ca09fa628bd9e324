/*
 * Builds the menu of seven practice modes for one lesson, each paired with its stored progress,
 * and exposes it as Compose state along with a bar chart of the same values. The constructor takes
 * the lesson from MainViewModel's list, builds the menu and checks whether the rating dialog
 * should appear. getAndUpdateProgress later re-reads the lesson from DbManager and refreshes the
 * menu, the total and the chart. Menu item ids 1 to 7 are the keys getProgressValue uses to pick a
 * ProgressRateData field, so the ids and that mapping must stay in step.
 */
package com.daldara.germanytravel.data.model

import android.content.Context
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.daldara.germanytravel.Helper.BarChartData
import com.daldara.germanytravel.Helper.KeyPr
import com.daldara.germanytravel.Helper.PreferencesManager
import com.daldara.germanytravel.Helper.ProgressRateData
import com.daldara.germanytravel.R
import com.daldara.germanytravel.data.database.DbManager.DbManager
import kotlinx.coroutines.launch

/**
 * tagId is one-based: tagId 3 selects index 2 of mainListData.
 */
class MenuSelectViewModel(
    private val context: Context,
    tagId: Int,
    mainViewModel: MainViewModel,
) : ViewModel() {
    private val prManager = PreferencesManager(context)
    private val dbManager = DbManager(context)
    private val _chartData = mutableStateOf<List<BarChartData>>(emptyList())
    private val _listMenu = mutableStateOf<List<MenuSelectData>>(emptyList())
    private val _mainItemSelect = mutableStateOf<MainData?>(null)
    var showDialogRate by mutableStateOf(false)
    var completedDoneWords by mutableStateOf(0)

    /**
     * Only the private states are written, so callers can read them but not replace them; reading
     * .value lets Compose recompose when they change.
     */
    val chartData: List<BarChartData> get() = _chartData.value
    val listMenu: List<MenuSelectData> get() = _listMenu.value
    val mainItemSelect: MainData? get() = _mainItemSelect.value

    fun getString(id: Int): String {
        return context.resources.getString(id)
    }

    /**
     * Property initializers and init blocks run in textual order, so these labels must stay above
     * init, which uses them to build the menu.
     */
    private val slideWords: String = getString(R.string.slideWords)
    private val wordLists: String = getString(R.string.wordLists)
    private val conversation: String = getString(R.string.conversation)
    private val selectSound: String = getString(R.string.selectSound)
    private val selectTranslate: String = getString(R.string.selectTranslate)
    private val correctOrFalse: String = getString(R.string.correctOrFalse)
    private val correctOrFalseSound: String = getString(R.string.correctOrFalseSound)

    init {
        _mainItemSelect.value = mainViewModel.mainListData.value[tagId - 1]

        // Each item id here matches a branch of getProgressValue; an id outside 1 to 7 would
        // always show progress 0.
        mainItemSelect?.let {
            val progressData = it.progress

            // Use actual data from ProgressRateData
            _listMenu.value = listOf(
                MenuSelectData(1, slideWords, "swipe_64", getProgressValue(progressData, 1), 5, MenuSelectView.Slide),
                MenuSelectData(2, wordLists, "list_64", getProgressValue(progressData, 2), 5, MenuSelectView.Word),
                MenuSelectData(3, conversation, "speaking_head_96", getProgressValue(progressData, 3), 12, MenuSelectView.Conversation),
                MenuSelectData(4, selectSound, "listen_64", getProgressValue(progressData, 4), 3, MenuSelectView.SelectSound),
                MenuSelectData(5, selectTranslate, "quiz_67", getProgressValue(progressData, 5), 3, MenuSelectView.SelectTranslate),
                MenuSelectData(6, correctOrFalse, "complete_96", getProgressValue(progressData, 6), 8, MenuSelectView.TrueOrFalse),
                MenuSelectData(7, correctOrFalseSound, "approved_64", getProgressValue(progressData, 7), 8, MenuSelectView.TrueOrFalseSound),
            )

            // With the default markShown of false, this only reads the preference flags and never
            // records that the dialog was shown.
            showDialogRate()
        }

        // getOrNull sets the lesson to null for an out-of-range index instead of throwing.
        viewModelScope.launch {
            try {
                _mainItemSelect.value = mainViewModel.mainListData.value.getOrNull(tagId - 1)
            } catch (e: Exception) {
                Log.e("MenuSelectViewModel", "Error fetching mainItemSelect", e)
            }
        }
    }

    fun getAndUpdateProgress() {
        // A mode stores its progress when its screen is left, after this menu was built again: re-read the lesson.
        _mainItemSelect.value = mainItemSelect?.let { dbManager.getMainData()[it.id - 1] }
        // When the lesson is null, nothing is refreshed and the menu, chart and total keep their
        // old values.
        mainItemSelect?.let { main ->
            val progressData = main.progress

            Log.e("progressData.slide", "${progressData.slide}")

            // Update listMenu with the latest progress values
            _listMenu.value = listMenu.map { menuItem ->
                menuItem.copy(progress = getProgressValue(progressData, menuItem.id))
            }

            // Calculate completedDoneWords
            completedDoneWords = with(progressData) {
                // The total adds all seven mode counters: slide 2, list 1 and the rest 0 give 3.
                slide + list + conversation + selectSound + selectTranslate + trueOrFalse + trueOrFalseSound
            }

            // Update _chartData with the latest progress values
            _chartData.value = listMenu.map { menuItem ->
                menuItem.progress = getProgressValue(progressData, menuItem.id)

                // The chart is built from the menu just replaced above, so bars keep the menu's
                // order, titles and icons.
                BarChartData(
                    title = menuItem.title,
                    icon = menuItem.icon,
                    value = getProgressValue(progressData, menuItem.id)
                )
            }
        }
    }

    fun getDataWord(idCat: Int): List<ListData> {
        return dbManager.getDataWord(idCat)
    }

    fun updateFavoriteMain(tagId: Int, state: Boolean) {
        print("tagId: $tagId")
        print("state: $state")
        // The result is only logged; callers get no success or failure back.
        if (dbManager.updateFavoriteMain(tagId, state)) {
            Log.d("updateFavoriteMain", "successful")
        } else {
            Log.d("updateFavoriteMain", "failed")
        }
    }

    // Helper function to map menuItem id to progress value
    private fun getProgressValue(progressData: ProgressRateData, menuId: Int): Int {
        // Maps a menu id to its ProgressRateData field; for example, id 4 returns selectSound.
        return when (menuId) {
            1 -> progressData.slide
            2 -> progressData.list
            3 -> progressData.conversation
            4 -> progressData.selectSound
            5 -> progressData.selectTranslate
            6 -> progressData.trueOrFalse
            7 -> progressData.trueOrFalseSound
            else -> 0 // Default or error case
        }
    }

    /**
     * Produces one line per menu item, such as "title: 4\n", using the progress from the last
     * refresh.
     */
    fun shareChart(): List<String> {
        return listMenu.map { "${it.title}: ${it.progress}\n" }
    }

    /**
     * Passing true stores the shown flag; otherwise the dialog opens only if the checking flag is
     * set and the shown flag is not. Nothing here sets showDialogRate back to false.
     */
    fun showDialogRate(markShown: Boolean = false) {
        if (!markShown) {
            val checking = prManager.getData(key = KeyPr.checking, false) as Boolean
            if (checking) {
                val isShowed = prManager.getData(key = KeyPr.showDialogRate, false) as Boolean
                if (!isShowed) {
                    showDialogRate = true
                }
            }
        } else {
            prManager.saveData(key = KeyPr.showDialogRate, value = true)
        }
    }
}
