/*
 * Shows a lesson's words as a scrolling list, each row with its de and fa texts, a play button and
 * a heart button. ListWordLesson copies dataList into a state list once. A heart tap stores the
 * row in dataWord and opens a dialog; confirming flips the row's heartNumber through DbManager,
 * then getData reloads the list for tagId and myEnum. playSound feeds asset files to one
 * remembered MediaPlayer, which is released on leaving the screen, when the matching view model
 * list is also reloaded.
 */
package com.daldara.germanytravel.Views

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.daldara.germanytravel.Helper.CustomDialog.DialogClassCustom
import com.daldara.germanytravel.Helper.CustomDialog.DialogLeitner
import com.daldara.germanytravel.Helper.MyEnum
import com.daldara.germanytravel.Helper.MyShadow
import com.daldara.germanytravel.Helper.PreferencesManager
import com.daldara.germanytravel.R
import com.daldara.germanytravel.data.database.DbManager.DbManager
import com.daldara.germanytravel.data.model.ListData
import com.daldara.germanytravel.data.model.MainViewModel
import com.daldara.germanytravel.data.model.MenuSelectView
import com.daldara.germanytravel.ui.theme.MyColors
import com.daldara.germanytravel.ui.theme.MyFonts
import java.io.FileNotFoundException

/**
 * lessonIndex and menuView are read only on dispose, and tagId only for the reload after a like
 * toggle. dataList supplies the first contents and decides whether the empty message appears.
 */
@Composable
fun ListWordLesson(
    lessonIndex: Int,
    menuView: MenuSelectView,
    tagId: Int,
    title: String,
    dataList: List<ListData>,
    myEnum: MyEnum,
    mainViewModel: MainViewModel
) {
    val context = LocalContext.current
    // Not remembered, so a new DbManager is built on every recomposition. It is used only when the
    // like dialog is confirmed.
    val db = DbManager(context)
    // Holds the rows actually drawn. It is filled once from dataList and later replaced by
    // getData. Because it is a snapshot list, clearing and adding to it recomposes the LazyColumn.
    val list = remember { mutableStateListOf<ListData>() }
    val navigator = LocalNavigator.currentOrThrow
    val clickedColumnIndex = remember { mutableStateOf(0) }
    // One player serves every row for the composable's lifetime. Each play resets it, so a new tap
    // stops the sound that is already playing.
    val mediaPlayer = remember { MediaPlayer() }
    val dataWord = remember { mutableStateOf<ListData?>(null) }
    val showDialogLike = remember { mutableStateOf(false) }
    // Starts checked; only the header Switch reads and writes it.
    val isSwitchOn = remember { mutableStateOf(true) }
    val isDarkTheme = isSystemInDarkTheme()

    // Runs after the first composition, so the first frame draws with an empty list. Later changes
    // to dataList are not copied in.
    LaunchedEffect(Unit) {
        list.addAll(dataList)
    }

    // Runs once per entry; on leaving, releases the player and reloads the view model list that
    // matches myEnum. For other values, only a Word view with lessonIndex of 1 or more reloads, and
    // every other case does nothing.
    DisposableEffect(Unit) { // Use Unit as key to ensure the effect runs once on entry and exit
        onDispose {
            mediaPlayer.release()
            when (myEnum) {
                MyEnum.LastSeen -> mainViewModel.getLastViewed()
                MyEnum.Like -> mainViewModel.getShowLike()
                else ->
                    when {
                        lessonIndex >= 1 -> {
                            if (menuView == MenuSelectView.Word) mainViewModel.getListWord(lessonIndex)
                        }

                        else -> {
                            // No action needed for other cases in onDispose
                        }

                    }
            }
        }
    }

    // Shown while showDialogLike is true. If dataWord is still null, the dialog has no content.
    DialogClassCustom(showDialog = showDialogLike.value, onDismiss = { showDialogLike.value = false }) {
        // The row is captured at tap time. On confirm, a heartNumber of 0 becomes 1 and any other
        // value becomes 0, based on that captured value. getData then rereads the rows from the
        // database so the heart icons match.
        dataWord.value?.let { word ->
            DialogLeitner(
                data = word,
                onDismiss = {
                    showDialogLike.value = false
                },
                onConfirm = {
                    db.updateLikeWord(word.id, if (word.heartNumber == 0) 1 else 0)
                    getData(list, context, tagId, myEnum)
                    showDialogLike.value = false
                }
            )
        }
    }

    // Stacks the header row, a divider, and then either the word list or the empty-state message.
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier
                .background(color = MyColors.customGrayRow(isDarkTheme))
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The two paddings add up: 12dp on the start side and 6dp on the other sides around
            // the shadowed button.
            Box(modifier = Modifier
                .padding(start = 6.dp)
                .padding(6.dp)
                .MyShadow(MyColors.customGrayTitle(isDarkTheme), 12.dp, 3.dp, spread = 1.dp)
            ) {
                // Popping removes this screen from composition, which triggers the onDispose
                // cleanup above.
                CircularButton(
                    icon = R.drawable.ic_arrow_back,
                    onClick = {
                        navigator.pop()
                    }
                )
            }
            // A long title is cut to a single line.
            Text(
                text = title,
                modifier = Modifier
                    .padding(12.dp),
                fontSize = 17.sp,
                fontFamily = MyFonts.vazir_medium,
                textAlign = TextAlign.Center,
                maxLines = 1,
            )

            Switch(
                checked = isSwitchOn.value,
                onCheckedChange = { checked ->
                    isSwitchOn.value = checked
                },
                modifier = Modifier
                    .padding(horizontal = 8.dp)
            )
        }

        Divider()
        // While list is empty, nothing is drawn here unless the else branch finds dataList empty
        // too.
        if (list.isNotEmpty()) {
            // Non keeps the stored order. Any other mode sorts a new copy on every recomposition.
            // The sort is stable, so hearts [0,1,0,1] show as original rows 1, 3, 0, 2, with liked
            // rows first and ties kept in order.
            val shownList = if (myEnum == MyEnum.Non)
                list
            else
                list.sortedByDescending {
                    it.heartNumber
                }
            LazyColumn(
                modifier = Modifier.fillMaxSize().background(MyColors.customGrayBG(isDarkTheme)).padding(vertical = 10.dp)
            ) {
                // Keyed by position, so itemIndex indexes shownList. Reordering through the sort
                // reuses rows by position.
                items(shownList.size) { itemIndex ->
                    Row(
                        modifier = Modifier.background(color = if (!isDarkTheme) Color.White else MyColors.blackCardColor(isDarkTheme)),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(
                            modifier = Modifier
                                .padding(start = 10.dp, end = 16.dp).weight(1f),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Both texts have weight 1f, so after the 10dp spacer each takes half
                            // of the row's remaining width.
                            Text(
                                text = shownList[itemIndex].de,
                                modifier = Modifier
                                    .weight(1f),
                                color = Color.Blue,
                                fontSize = 19.sp,
                                textAlign = TextAlign.Right,
                                fontFamily = MyFonts.vazir_thin
                            )
                            Spacer(modifier = Modifier.width(10.dp))
                            Text(
                                text = shownList[itemIndex].fa,
                                modifier = Modifier
                                    .padding(end = 0.dp)
                                    .weight(1f),
                                color = MyColors.textColor(isDarkTheme),
                                fontSize = 19.sp,
                                textAlign = TextAlign.Right,
                                fontFamily = MyFonts.vazir_regular
                            )
                        }

                        // The row's sound field is used as an asset path.
                        IconButton(
                            onClick = {
                                playSound(context, mediaPlayer, shownList[itemIndex].sound)
                            }
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.ic_notplay),
                                contentDescription = stringResource(id = R.string.icoPlay),
                                modifier = Modifier.padding(0.dp),
                                colorFilter = ColorFilter.tint(
                                    MyColors.iconTintColor(isDarkTheme)
                                )
                            )
                        }

                        // dataWord is set before the dialog opens, so its content already has the
                        // row when it is shown.
                        IconButton(
                            onClick = {
                                dataWord.value = shownList[itemIndex]
                                clickedColumnIndex.value = itemIndex
                                showDialogLike.value = true
                            }
                        ) {
                            // Only a heartNumber of exactly 0 shows the empty heart and its
                            // description; any other value counts as liked.
                            Image(
                                painter = painterResource(
                                    id =
                                    if (shownList[itemIndex].heartNumber == 0)
                                        R.drawable.heart_empty
                                    else
                                        R.drawable.heart_full
                                ),
                                contentDescription =
                                if (shownList[itemIndex].heartNumber == 0)
                                    stringResource(id = R.string.btnEmpty)
                                else
                                    stringResource(id = R.string.btnFull),
                                modifier = Modifier.padding(0.dp),
                                colorFilter = ColorFilter.tint(
                                    MyColors.iconTintColor(isDarkTheme)
                                )
                            )
                        }
                    }
                    // Draws dividers only between rows: with 3 rows, they follow rows 0 and 1
                    // only.
                    if (itemIndex + 1 < shownList.size) {
                        Divider()
                    }
                }
            }
        } else {
            // Tests dataList, not list. If a reload returns no rows while dataList was non-empty,
            // or on the first frame, the area below the divider stays blank.
            if (dataList.isEmpty()) {
                // Stays empty for modes other than Like and LastSeen, so the row then shows blank
                // text.
                var message = ""
                if (myEnum == MyEnum.Like)
                    message = stringResource(id = R.string.youHaveNotLikedAWordYet)
                else if (myEnum == MyEnum.LastSeen)
                    message = stringResource(id = R.string.youHaveNotViewedAnyWordsYet)
                Row(
                    modifier = Modifier
                        .background(MyColors.customGrayBG(isDarkTheme))
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    Text(
                        modifier = Modifier
                            .fillMaxWidth(),
                        text = message,
                        color = MyColors.holo_blue(isDarkTheme),
                        fontSize = 20.sp,
                        textAlign = TextAlign.Center,
                        fontFamily = MyFonts.vazir_bold,
                    )
                }
            }
        }
    }
}

/**
 * Uses an empty list in Non mode, so the preview shows only the header and an empty message row.
 * The view model is built directly from the context and a remembered PreferencesManager.
 */
@Preview(showBackground = true)
@Composable
fun ListWordLessonPreview() {
    val context = LocalContext.current
    val manager = remember { PreferencesManager(context) }
    ListWordLesson(
        lessonIndex = 1,
        title = "Hello lesson",
        dataList = emptyList(),
        myEnum = MyEnum.Non,
        tagId = 1,
        menuView = MenuSelectView.Word,
        mainViewModel = MainViewModel(context, manager)
    )
}

/**
 * Clears first, then fills from db.getDataWord, reusing the same state list so the screen observes
 * the change. It is called from the dialog's confirm handler, so the query runs on the main
 * thread.
 */
private fun getData(list: MutableList<ListData>, context: Context, idCat: Int, myEnum: MyEnum) {
    list.clear()
    val db = DbManager(context)
    list.addAll(db.getDataWord(idCat, myEnum))
}

/**
 * A missing or unopenable asset is logged under the MediaPlayer tag, and nothing plays for that
 * tap.
 */
private fun playSound(context: Context, mediaPlayer: MediaPlayer, name: String) {
    try {
        // openFd works only for assets stored uncompressed. For others it throws
        // FileNotFoundException, which the catch below handles.
        val afd = context.assets.openFd(name)
        // Reset returns the player to idle, whatever its state, so it can take a new data source
        // after an earlier play.
        mediaPlayer.reset()
        // The offset and length are passed because the asset descriptor can point inside a larger
        // package file, not at a standalone file.
        mediaPlayer.setDataSource(
            afd.fileDescriptor,
            afd.startOffset,
            afd.length
        )
        // The player keeps its own reference to the source, so the descriptor can be closed once
        // setDataSource returns.
        afd.close()
        // Prepare is synchronous and blocks the click handler until the audio is ready, then start
        // plays it.
        mediaPlayer.prepare()
        mediaPlayer.start()
    } catch (e: FileNotFoundException) {
        Log.e("MediaPlayer", "Sound file not found: $name", e)
    }
}
