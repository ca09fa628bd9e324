/*
 * Runs a true-or-false quiz round inside QuizScreen, which hands the content lambda the word list,
 * the current index and a next callback. For each word, trueOrFalseTranslate shows either the
 * word's own translation or, on a coin flip, another word's translation, under True and False
 * buttons. Only the first tap is kept in answer. QuizFeedback judges it and, through its callback,
 * calls next() and clears answer so the following word can be answered. In the Sound state only
 * the title resource changes.
 */
package com.daldara.germanytravel.Views

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.daldara.germanytravel.R
import com.daldara.germanytravel.data.model.ListData
import com.daldara.germanytravel.data.model.MainViewModel
import com.daldara.germanytravel.data.model.MenuSelectView
import com.daldara.germanytravel.data.model.QuizState
import com.daldara.germanytravel.ui.theme.MyColors
import com.daldara.germanytravel.ui.theme.MyFonts
import kotlin.random.Random

/** The translation shown with words[index]: its own, or (at random) another word's. */
internal fun trueOrFalseTranslate(words: List<ListData>, index: Int, random: Random): String {
    // With fewer than two words there is no other translation to borrow, so the true one is
    // returned. Otherwise nextBoolean gives the true translation in about half the rounds. index
    // must be a valid index of words.
    if (words.size < 2 || random.nextBoolean()) return words[index].translate
    // Picks evenly among every index except index. For example, with size 4 and index 1 the pick
    // comes from [0, 2, 3].
    val other = words.indices.filter { it != index }.random(random)
    return words[other].translate
}

/** A word (or its sound) with a translation; the user answers whether it is the right one. */
@Composable
fun PrTrueOrFalse(lessonIndex: Int, menuView: MenuSelectView, tagId: Int, state: QuizState, mainViewModel: MainViewModel) {
    // null means the current word has not been answered yet. The state is remembered outside the
    // per-word lambda, so it only resets through the feedback callback below.
    var answer by remember { mutableStateOf<Boolean?>(null) }
    val isDark = isSystemInDarkTheme()
    val title = if (state == QuizState.Sound) R.string.correctOrFalseSound else R.string.correctOrFalse
    QuizScreen(lessonIndex, menuView, tagId, state, mainViewModel, title) { words, index, next ->
        val word = words[index]
        // Keyed on index and words.size, so the coin is flipped once per word and the shown
        // translation stays the same when setting answer recomposes the screen. A new index or a
        // new list size draws again.
        val shown = remember(index, words.size) { trueOrFalseTranslate(words, index, Random.Default) }
        Spacer(Modifier.height(16.dp))
        Text(
            text = shown,
            color = MyColors.textColor(isDark),
            fontSize = 22.sp,
            fontFamily = MyFonts.vazir_regular,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(20.dp))
        Row {
            // The answer == null guard makes only the first tap count until the round is cleared.
            Button(
                onClick = { if (answer == null) answer = true },
                colors = ButtonDefaults.buttonColors(backgroundColor = MyColors.greenDark_light)
            ) {
                Text(stringResource(R.string.trueAnswer), color = MyColors.white(false), fontFamily = MyFonts.vazir)
            }
            Spacer(Modifier.width(24.dp))
            Button(
                onClick = { if (answer == null) answer = false },
                colors = ButtonDefaults.buttonColors(backgroundColor = MyColors.redAlizarin1_light)
            ) {
                Text(stringResource(R.string.falseAnswer), color = MyColors.white(false), fontFamily = MyFonts.vazir)
            }
        }
        answer?.let {
            // The expected answer is whether shown equals the word's own translation. For example,
            // if another word's translation is shown, the expected answer is false, and tapping
            // False gives false == false, which is correct. If two words share a translation, a
            // borrowed one still counts as true.
            QuizFeedback(it == (shown == word.translate), word.translate) {
                // next() runs before answer is cleared, so the next word starts unanswered.
                next()
                answer = null
            }
        }
    }
}
