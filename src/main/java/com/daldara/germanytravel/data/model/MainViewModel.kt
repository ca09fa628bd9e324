package com.daldara.germanytravel.data.model

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.daldara.germanytravel.Helper.MyEnum
import com.daldara.germanytravel.Helper.PreferencesManager
import com.daldara.germanytravel.data.database.DbManager.DbManager

/**
 * The lessons of the main grid, ordered by id, so lesson id n sits at index n - 1, and the word
 * list last read for a lesson, the liked words or the last seen words.
 */
class MainViewModel(context: Context, pref: PreferencesManager) : ViewModel() {
    private val dbManager = DbManager(context)
    val mainListData = mutableStateOf(dbManager.getMainData())
    val listWord = mutableStateOf<List<ListData>>(emptyList())

    private fun reload() {
        mainListData.value = dbManager.getMainData()
    }

    /** Stores index, the word reached in mode menuView of the lesson at index lessonIndex (of size words). */
    fun updateProgressRate(lessonIndex: Int, size: Int, menuView: MenuSelectView, index: Int) {
        val column = when (menuView) {
            MenuSelectView.Slide -> "pSlide"
            MenuSelectView.Word -> "pList"
            MenuSelectView.Conversation -> "pConversation"
            MenuSelectView.SelectSound -> "pSelectSound"
            MenuSelectView.SelectTranslate -> "pSelectTranslate"
            MenuSelectView.TrueOrFalse -> "pTrueOrFalse"
            MenuSelectView.TrueOrFalseSound -> "pTrueOrFalseSound"
        }
        dbManager.updateProgressMain(mainListData.value[lessonIndex].id, column, index)
        reload()
    }

    /** Counts a view of the lesson and makes it the last seen one. */
    fun openLesson(item: MainData) {
        dbManager.updateViewMain(item.id, item.views + 1)
        reload()
    }

    fun getListWord(lessonIndex: Int) {
        listWord.value = dbManager.getDataWord(mainListData.value[lessonIndex].id)
        reload()
    }

    fun getShowLike() {
        listWord.value = dbManager.getDataWord(0, MyEnum.Like)
    }

    fun getLastViewed() {
        listWord.value = dbManager.getDataWord(0, MyEnum.LastSeen)
    }
}
