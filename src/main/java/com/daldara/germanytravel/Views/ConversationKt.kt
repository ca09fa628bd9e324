/*
 * Runs a practice screen that loads words for a tag from the local database and shows them one at
 * a time, with a progress bar, a sound button, a Next button and a speech check. PrConversation
 * owns the word list and the current index, fills the list once in a LaunchedEffect, and on
 * leaving composition reports progress to the view model and releases its MediaPlayer.
 * SpeechToText is keyed on the shown word: a tap goes through getSpeechInput to the system
 * recognizer, and the first result, lowercased, is compared with the word to show a success or
 * retry message. A preview builds the screen with fixed arguments.
 */
package com.daldara.germanytravel.Views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.daldara.germanytravel.Helper.MyEnum
import com.daldara.germanytravel.Helper.PreferencesManager
import com.daldara.germanytravel.Helper.ShowProgress
import com.daldara.germanytravel.R
import com.daldara.germanytravel.data.model.ListData
import com.daldara.germanytravel.data.model.MainViewModel
import com.daldara.germanytravel.data.model.MenuSelectView
import com.daldara.germanytravel.ui.theme.MyColors
import com.daldara.germanytravel.ui.theme.MyFonts
import java.io.FileNotFoundException
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shows the words for tagId. lessonIndex and menuView are used only when progress is reported at
 * disposal.
 */
@Composable
fun PrConversation(lessonIndex: Int, menuView: MenuSelectView, tagId: Int, mainViewModel: MainViewModel) {
    val navigator = LocalNavigator.currentOrThrow
    val context = LocalContext.current
    // The list is remembered and filled in place, so adding entries triggers recomposition without
    // replacing the object. While it is empty only the header and a spacer are drawn.
    val listWordData = remember { mutableStateListOf<ListData>() }
    // Index of the shown word; it starts at 0 and changes only through the Next button, which
    // keeps it inside the list size.
    var currentIndex by remember { mutableStateOf(0) }
    // One player serves every play on this screen; each play resets it and gives it a new source.
    val mediaPlayer = remember { MediaPlayer() }
    var showDialog by remember { mutableStateOf(false) }
    val isSystemInDarkTheme = isSystemInDarkTheme()

    // Keyed on Unit, so it runs when the screen enters composition and not on recomposition. The
    // isEmpty check keeps getData, which appends, from adding the words a second time to a list
    // that already holds them.
    LaunchedEffect(Unit) {
        if (listWordData.isEmpty()) {
            getData(context, tagId, listWordData)
        }

    }
    // Keyed on Unit, so disposal happens only when the screen leaves, not when the index changes.
    // The lambda reads the state behind currentIndex, so the saved index is the latest one, not
    // the one from the first composition.
    DisposableEffect(Unit) {
        onDispose {
            // Progress is saved once, when this screen leaves composition, using the list size and
            // the last index shown. The player is released with the screen.
            mainViewModel.updateProgressRate(lessonIndex, listWordData.size, menuView, currentIndex)
            mediaPlayer.release()
        }
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(MyColors.customGrayBG(isSystemInDarkTheme)),
        Arrangement.Center,
        Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier
                .padding(8.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Button(
                onClick = { navigator.pop() },
                modifier = Modifier
                    .padding(8.dp)
                    .clip(RoundedCornerShape(20))
                    .background(MyColors.customGrayRow.copy(alpha = 0.5f))
                    .defaultMinSize(minWidth = 1.dp, minHeight = 1.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color.Transparent,
                ),
                contentPadding = PaddingValues(),
                elevation = ButtonDefaults.elevation(
                    defaultElevation = 0.dp,
                    pressedElevation = 0.dp,
                    disabledElevation = 0.dp
                )
            ) {
                Text(stringResource(R.string.back))
            }
            Text(
                text = stringResource(R.string.conversation),
                modifier = Modifier,
                fontSize = 20.sp,
                fontFamily = MyFonts.vazir_medium
            )
        }

        // The progress row, word, speech check and controls all index into the list, so they are
        // drawn only once data has arrived.
        if (listWordData.isNotEmpty()) {
            Row(
                modifier = Modifier
                    .padding(horizontal = 20.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Box(
                    modifier = Modifier.weight(1f).padding(end = 8.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Receives the total count and the zero-based index; for example, with 5 words
                    // on the third word it gets 5 and 2.
                    ShowProgress(listWordData.size, currentIndex)
                }
                Spacer(Modifier.width(16.dp))
                Button(
                    onClick = { showDialog = true },
                    elevation = ButtonDefaults.elevation(
                        defaultElevation = 0.dp,
                        pressedElevation = 0.dp,
                        disabledElevation = 0.dp
                    ),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.Transparent
                    )
                ) {
                    Text(stringResource(R.string.help))
                }

            }
            Spacer(modifier = Modifier.weight(1f))

            // Read on each recomposition, so pressing Next redraws the word, the speech check and
            // the sound source together.
            val word = listWordData[currentIndex].word
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = word,
                color = MyColors.holo_blue(isSystemInDarkTheme),
                fontSize = 20.sp,
                fontFamily = MyFonts.vazir_bold,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.weight(1f))

            // Before comparison the word is lowercased and every slash followed by a space is
            // removed. For example, "Ja/ Nein" becomes "ja/ nein" and then "janein". Passing a new
            // string also resets SpeechToText's remembered state. The result callback only logs;
            // it does not advance the index.
            SpeechToText(word.lowercase().replace("/ ", "")) { isCorrect ->
                println("result is true: $isCorrect")
                Log.d("result is true:: ", isCorrect.toString())
            }
            Spacer(modifier = Modifier.weight(1f))

            Row(
                modifier = Modifier.padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start

            ) {

                Button(
                    onClick = {
                        try {
                            // The asset path comes from the current entry. The player is reset
                            // before setDataSource so it can take a new source after an earlier
                            // play. The descriptor, offset and length are handed over inside
                            // apply, and the AssetFileDescriptor is closed right after.
                            context.assets.openFd(listWordData[currentIndex].sound).apply {
                                mediaPlayer.reset()
                                mediaPlayer.setDataSource(fileDescriptor, startOffset, length)
                            }.close()
                            // prepare runs synchronously before start. A missing asset is logged
                            // in the catch below, and nothing plays.
                            mediaPlayer.prepare()
                            mediaPlayer.start()
                        } catch (e: FileNotFoundException) {
                            Log.e("MediaPlayer", "Sound file not found: ${listWordData[currentIndex].sound}", e)
                        }

                    },
                    elevation = ButtonDefaults.elevation(
                        defaultElevation = 0.dp,
                        pressedElevation = 0.dp,
                        disabledElevation = 0.dp
                    ),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.Transparent
                    )
                ) {
                    Text(stringResource(R.string.icoPlay))
                }
                Spacer(modifier = Modifier.weight(1f))

                // Advances with wrap-around. With 3 words, index 2 becomes (2 + 1) % 3 = 0, so the
                // list repeats from the start.
                OutlinedButton(
                    onClick = {
                        currentIndex = (currentIndex + 1) % listWordData.size
                    }, modifier = Modifier
                        .padding(8.dp)
                        .background(Color.White, RoundedCornerShape(40.dp))
                ) {
                    Text(stringResource(R.string.next))
                }
            }

        } else {
            Spacer(modifier = Modifier.weight(1f))
        }

    }

    // Opened by the help button. The OK button and an outside dismiss both close it by clearing
    // the same flag.
    if (showDialog) {
        AlertDialog(
            onDismissRequest = { showDialog = false },
            confirmButton = {
                Button(onClick = { showDialog = false }) {
                    Text(stringResource(R.string.ok))
                }
            },
            text = {
                Text(stringResource(R.string.helpConversation))
            },
            backgroundColor = MyColors.white(isSystemInDarkTheme),
            contentColor = MyColors.black(isSystemInDarkTheme)
        )
    }
}

/**
 * Opens DbManager and appends the rows getDataWord returns for the tag with MyEnum.Non. It appends
 * without clearing, which is why the caller only runs it on an empty list.
 */
private fun getData(context: Context, tagId: Int, listWordData: SnapshotStateList<ListData>) {
    val db = com.daldara.germanytravel.data.database.DbManager.DbManager(context)
    listWordData.addAll(db.getDataWord(tagId, MyEnum.Non))
}


/**
 * Lets the user speak the given word and checks the answer. The text and the wrong flag are
 * remembered per word, so a new word starts fresh. onSpeechResult is called with true only after a
 * matching answer.
 */
@Composable
fun SpeechToText(word: String, onSpeechResult: (Boolean) -> Unit) {
    val helpPressMic = stringResource(id = R.string.helpPressMic)
    // The text starts as the help prompt, again for each new word. Later it shows the recognized
    // text, or an empty string after a correct answer.
    var outputTxt by remember(word) { mutableStateOf(helpPressMic) }
    // Becomes true after a mismatched answer and false after a match. Together with outputTxt it
    // selects the feedback line.
    var isWrong by remember(word) { mutableStateOf(false) }
    val context = LocalContext.current
    // The launcher is remembered across recompositions, and its result is routed back here. Only
    // RESULT_OK is handled. A cancelled or failed recognition leaves the current text and flags as
    // they were.
    val launcher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult(),
            onResult = {
                if (it.resultCode == Activity.RESULT_OK) {
                    val results = it.data?.getStringArrayListExtra(
                        RecognizerIntent.EXTRA_RESULTS
                    )
                    // Only the first entry of the recognizer's list is used. It is lowercased to
                    // match the lowercased word.
                    outputTxt = results?.get(0).toString().lowercase()
                    Log.d("result0: ", results.toString())
                    // This is an exact string match. For example, the recognized "Danke" becomes
                    // "danke" and matches the word "danke". "danke schön" against "danke" counts
                    // as wrong.
                    if (outputTxt == word) {
                        isWrong = false
                        // After 3000 ms the text is cleared, which also hides the well-done line
                        // because it no longer equals the word. Then success is reported.
                        GlobalScope.launch {
                            delay(3000)
                            outputTxt = ""
                            onSpeechResult(true)
                        }
                    } else {
                        isWrong = true
                    }

                }
            })

    Column(
        Modifier,
        Arrangement.Center,
        Alignment.CenterHorizontally
    ) {

        // Each tap checks availability and launches recognition. The answer arrives through the
        // launcher's onResult above.
        Button(
            onClick = { getSpeechInput(context, { result ->
                outputTxt = result
                Log.d("result: ", result)
            }, launcher) },
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Transparent
            ),
            elevation = ButtonDefaults.elevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
                disabledElevation = 0.dp
            ),
        ) {
            Text(stringResource(R.string.speak))
        }
        Spacer(modifier = Modifier.height(30.dp))

        Column(Modifier, Arrangement.Top, Alignment.Start) {
            Text(
                outputTxt,
                Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                fontFamily = MyFonts.shabnam,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.h6
            )

            // Shows wellDone whenever the text equals the word and tryAgain after a mismatch. At
            // the start the text is the help prompt and isWrong is false, so the line is empty.
            Text(
                text = if (outputTxt == word) stringResource(R.string.wellDone)
                else if (isWrong) stringResource(R.string.tryAgain) else "",
                Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                fontFamily = MyFonts.shabnam,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.h6
            )
        }

    }
}


/**
 * Returns without launching anything after showing a short toast when the device has no
 * recognition service. Otherwise it builds a recognize-speech intent and starts it through the
 * given launcher, so the result reaches that launcher's callback.
 */
private fun getSpeechInput(
    context: Context,
    onSpeechResult: (String) -> Unit,
    launcher: ActivityResultLauncher<Intent>
) {
    //checking voice recognition is present or not
    if (!SpeechRecognizer.isRecognitionAvailable(context)) {
        Toast.makeText(context, "صحبت در دسترس نیست.", Toast.LENGTH_SHORT).show()
    } else {
        //this is step where our android can launch our intent
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        // Selects the web-search language model for the recognizer.
        intent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE_MODEL,
            RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH
        )
        // The words are German, so German is asked for whatever the device's locale.
        intent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE, Locale.GERMANY.toLanguageTag()
        )
        // This prompt is shown by the recognizer's own interface while it listens.
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "صحبت کنید")
        launcher.launch(intent)
    }
}

/**
 * Builds a PreferencesManager once per composition and passes a new MainViewModel, with lesson 1,
 * tag 1 and the Word menu, into the screen.
 */
@Preview()
@Composable
fun PrConversationPreview() {
    val context = LocalContext.current
    val manager = remember { PreferencesManager(context) }

    PrConversation(1, MenuSelectView.Word, 1, MainViewModel(context, manager))
}
