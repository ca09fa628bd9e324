/*
 * Runs the select-translation quiz and its sound variant on a shared QuizScreen frame. QuizScreen
 * loads a lesson's words by tagId, keeps the current index, and shows the progress and the
 * question. It hands the answer area to a composable lambda, together with a next callback that
 * wraps around. PrSelectTranslate fills that area with shuffled choices from
 * selectTranslateOptions, keeps the picked option in chosen, colours the buttons once a choice is
 * made, and shows QuizFeedback until next is pressed. One MediaPlayer per QuizScreen is reused by
 * playWordSound; it is released, and progress is saved through MainViewModel, when the screen
 * leaves composition.
 */
package com.daldara.germanytravel.Views

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.daldara.germanytravel.Helper.ShowProgress
import com.daldara.germanytravel.R
import com.daldara.germanytravel.data.database.DbManager.DbManager
import com.daldara.germanytravel.data.model.ListData
import com.daldara.germanytravel.data.model.MainViewModel
import com.daldara.germanytravel.data.model.MenuSelectView
import com.daldara.germanytravel.data.model.QuizState
import com.daldara.germanytravel.ui.theme.MyColors
import com.daldara.germanytravel.ui.theme.MyFonts
import java.io.FileNotFoundException
import kotlin.random.Random

/** The choices for words[index]: its translation and up to 3 other translations of the list, shuffled. */
internal fun selectTranslateOptions(words: List<ListData>, index: Int, random: Random): List<String> {
    val right = words[index].translate
    // Removes every copy of the right translation and then any duplicates before taking 3, so the
    // right one appears once and no choice repeats. Example: translations a, b, b, c, d, e at
    // index 0 give right a and three of b, c, d, e. A lesson with only two distinct translations
    // gives just 2 choices.
    val others = words.map { it.translate }.filter { it != right }.distinct().shuffled(random).take(3)
    // A second shuffle puts the right answer at a random place instead of always last.
    return (others + right).shuffled(random)
}

/** Plays the assets sound file name; a missing file is only logged. */
internal fun playWordSound(context: Context, mediaPlayer: MediaPlayer, name: String) {
    try {
        // openFd throws FileNotFoundException when no asset has this name, and the catch below
        // turns that into a log line.
        context.assets.openFd(name).apply {
            // The player is shared between plays, so it is reset to the idle state before a new
            // data source is set.
            mediaPlayer.reset()
            mediaPlayer.setDataSource(fileDescriptor, startOffset, length)
        }
        // prepare is synchronous and has to finish before start.
        mediaPlayer.prepare()
        mediaPlayer.start()
    } catch (e: FileNotFoundException) {
        Log.e("MediaPlayer", "Sound file not found: $name", e)
    }
}

/** The asked word: its German text (Word) or a button playing its sound (Sound). */
@Composable
internal fun QuizQuestion(word: ListData, state: QuizState, mediaPlayer: MediaPlayer) {
    val context = LocalContext.current
    // Any state other than Sound shows the word as text.
    if (state == QuizState.Sound) {
        IconButton(onClick = { playWordSound(context, mediaPlayer, word.sound) }, modifier = Modifier.size(72.dp)) {
            Icon(
                Icons.Filled.PlayArrow,
                contentDescription = stringResource(R.string.icoPlay),
                modifier = Modifier.size(64.dp),
                tint = MyColors.customBtnBlue
            )
        }
    } else {
        Text(
            text = word.word,
            color = MyColors.holo_blue(isSystemInDarkTheme()),
            fontSize = 24.sp,
            fontFamily = MyFonts.vazir_bold,
            textAlign = TextAlign.Center
        )
    }
}

/** Right or wrong feedback (with the right translation when wrong) and the next button. */
@Composable
internal fun QuizFeedback(isRight: Boolean, rightAnswer: String, onNext: () -> Unit) {
    val isDark = isSystemInDarkTheme()
    Text(
        text = if (isRight) stringResource(R.string.rightAnswer) else stringResource(R.string.wrongAnswer) + " " + rightAnswer,
        modifier = Modifier.padding(12.dp),
        color = if (isRight) MyColors.greenDark_Dark else MyColors.holo_red(isDark),
        fontSize = 18.sp,
        fontFamily = MyFonts.vazir_bold,
        textAlign = TextAlign.Center
    )
    Button(onClick = onNext, colors = ButtonDefaults.buttonColors(backgroundColor = MyColors.customBtnBlue)) {
        Text(stringResource(R.string.next), color = MyColors.white(false), fontFamily = MyFonts.vazir)
    }
}

/**
 * The frame of both quizzes: the lesson's words, the header, the progress and the asked word, then
 * [answers] for the word at index; next moves on (wrapping). Progress is saved once, when the
 * screen is left, from the last question shown.
 */
@Composable
internal fun QuizScreen(
    lessonIndex: Int, menuView: MenuSelectView, tagId: Int, state: QuizState, mainViewModel: MainViewModel, title: Int,
    answers: @Composable (words: List<ListData>, index: Int, next: () -> Unit) -> Unit
) {
    val navigator = LocalNavigator.currentOrThrow
    val context = LocalContext.current
    // Kept across recompositions and filled once by the effect below.
    val words = remember { mutableStateListOf<ListData>() }
    var currentIndex by remember { mutableStateOf(0) }
    val mediaPlayer = remember { MediaPlayer() }

    LaunchedEffect(Unit) {
        // The isEmpty check keeps the words from being added a second time to the same remembered
        // list.
        if (words.isEmpty()) words.addAll(DbManager(context).getDataWord(tagId))
    }
    DisposableEffect(Unit) {
        onDispose {
            // Reads words.size and currentIndex when the screen is disposed, so the save uses the
            // last question shown, even if it was never answered.
            mainViewModel.updateProgressRate(lessonIndex, words.size, menuView, currentIndex)
            // Releases the player created above when the quiz leaves composition.
            mediaPlayer.release()
        }
    }

    Column(
        Modifier.fillMaxSize().background(MyColors.customGrayBG(isSystemInDarkTheme())).verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        BackTitleBar(stringResource(title)) { navigator.pop() }
        // Only the title bar shows until the words are loaded; with an empty lesson the screen
        // stays that way.
        if (words.isNotEmpty()) {
            Box(Modifier.padding(20.dp)) { ShowProgress(words.size, currentIndex) }
            QuizQuestion(words[currentIndex], state, mediaPlayer)
            // Wraps around: with 5 words, next at index 4 goes back to 0.
            answers(words, currentIndex) { currentIndex = (currentIndex + 1) % words.size }
        }
    }
}

/** Multiple-choice quiz: pick the translation of the shown word (or played sound). */
@Composable
fun PrSelectTranslate(lessonIndex: Int, menuView: MenuSelectView, tagId: Int, state: QuizState, mainViewModel: MainViewModel) {
    // Shared by all questions; null means the current question has not been answered yet.
    var chosen by remember { mutableStateOf<String?>(null) }
    val isDark = isSystemInDarkTheme()
    val title = if (state == QuizState.Sound) R.string.selectSound else R.string.selectTranslate
    QuizScreen(lessonIndex, menuView, tagId, state, mainViewModel, title) { words, index, next ->
        val word = words[index]
        // Keyed on index and size, so the choices reshuffle only for a new question and not when a
        // change to chosen causes a recomposition.
        val options = remember(index, words.size) { selectTranslateOptions(words, index, Random.Default) }
        Spacer(Modifier.height(20.dp))
        options.forEach { option ->
            val color = when {
                // The branches are checked in order. Before a choice, all buttons look the same.
                // After it, the right option turns green even if it was the one chosen, and only a
                // wrong chosen option turns red.
                chosen == null -> MyColors.blackCardColor(isDark)
                option == word.translate -> MyColors.greenDark_light
                option == chosen -> MyColors.redAlizarin1_light
                else -> MyColors.blackCardColor(isDark)
            }
            // Only the first pick counts; later taps are ignored until chosen is reset.
            OutlinedButton(
                onClick = { if (chosen == null) chosen = option },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 4.dp),
                colors = ButtonDefaults.outlinedButtonColors(backgroundColor = color)
            ) {
                Text(option, color = MyColors.textColor(isDark), fontSize = 18.sp, fontFamily = MyFonts.vazir_regular)
            }
        }
        chosen?.let {
            // The feedback's next button moves the index on and clears chosen, so the new question
            // starts unanswered.
            QuizFeedback(it == word.translate, word.translate) {
                next()
                chosen = null
            }
        }
    }
}
