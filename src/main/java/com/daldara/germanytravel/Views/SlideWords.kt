/*
 * Shows the words for one tag as a swipeable pager of cards, loaded from the local database.
 * Tapping a card plays its sound and counts a view, the box icon opens a Leitner dialog, and a
 * timer can slide the pages by itself. SlidePagerWord owns all the state: a snapshot list filled
 * once after first composition, a pager whose page count reads that list, and one MediaPlayer
 * shared by taps and the timer loop. When the screen leaves composition, the last page shown is
 * reported to the view model if it is past the stored slide progress, and the player is released.
 * WordCard only draws one entry.
 */
package com.daldara.germanytravel.Views

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeOff
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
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
import kotlinx.coroutines.delay

/**
 * The screen builds its word list itself from tagId. lessonIndex and menuView are used only when
 * reporting progress on dispose.
 */
@Composable
fun SlidePagerWord(lessonIndex: Int, menuView:MenuSelectView, tagId: Int, title: String, dataList:List<ListData>, mainViewModel: MainViewModel) {
    val  navigator = LocalNavigator.currentOrThrow
    val context = LocalContext.current

    // Loads the words and saves the view count and Leitner box changes for this screen.
    val db = DbManager(context)

    // A snapshot list, so that adding the loaded words or replacing one entry recomposes the
    // pager, the counter and the box icon.
    val listWordData = remember { mutableStateListOf<ListData>() }

    // The page count is read from the list through a lambda, so it is 0 until the load finishes
    // and grows with it.
    val pagerState = rememberPagerState(pageCount = { listWordData.size }) // Set the number of pages
    var showDialogLeitner by remember { mutableStateOf(false) }
    // Holds the word that was current when the box icon was tapped, so the dialog keeps showing
    // that word even after the page changes.
    var dataWord by remember { mutableStateOf<ListData?>(null) }
    var timerRunning by remember { mutableStateOf(false) }
    var isSound by remember { mutableStateOf(false) }
    // One player is kept across recompositions and released in the dispose effect. playSound
    // reuses it through reset instead of creating a new player each time.
    val player = remember { MediaPlayer() }

    val isDarkTheme = isSystemInDarkTheme()

    // Opens the asset, resets the player to drop the previous source, and passes the descriptor's
    // offset and length because an asset can sit inside a larger file. The descriptor is closed
    // after setDataSource, and prepare blocks until playback can start. Only a missing file is
    // caught and logged.
    fun playSound(context: Context, player: MediaPlayer, filename:String) {

        try{
            val descriptor = context.assets.openFd(filename)
            player.reset() // Reset the player before setting the new source
            player.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
            descriptor.close()
            player.prepare()
            player.start()
        } catch (e: FileNotFoundException) {
            Log.e("MediaPlayer", "Sound file not found: $filename", e)
        }
    }

    // Keyed on Unit, so the database is queried once each time the screen enters composition.
    LaunchedEffect(Unit) {
        listWordData.addAll(db.getDataWord(tagId, MyEnum.Non))
    }

    DisposableEffect(Unit) {
        onDispose {
            // lessonIndex is used directly as an index into mainListData, so it must be a valid
            // position in that list.
            val progress = mainViewModel.mainListData.value[lessonIndex].progress
            // Compares the page showing at exit, not the furthest page reached, with the stored
            // value. For example, if slide is 3, leaving on page 5 updates progress to 5 out of
            // the list size, while leaving on page 2 changes nothing.
            if(pagerState.currentPage>progress.slide){
                mainViewModel.updateProgressRate(lessonIndex, listWordData.size, menuView, pagerState.currentPage)
            }
            player.release()
        }
    }

    // Start a timer with animation when the start button is clicked
    LaunchedEffect(timerRunning) {
        if (timerRunning) {
            delay(3000L) // Delay for 3 seconds

            while (timerRunning) {
                // Find the next page index
                val nextPage = (pagerState.currentPage + 1) % listWordData.size

                // Animate scroll to the next page with animation
                pagerState.animateScrollToPage(nextPage)
                // isSound is read on each pass, so switching sound on or off takes effect from the
                // next slide.
                if(isSound){
                    playSound(context, player, listWordData[nextPage].sound)
                }

                // Check if timer should still be running, if not, exit the loop
                if (!timerRunning) break

                delay(3000L) // Delay for 3 seconds
            }
        }
    }

    Box(modifier = Modifier.fillMaxSize().background(MyColors.customGrayBgTitle(isDarkTheme))){
        // The dialog is shown while showDialogLeitner is true. Dismissing it only clears the flag.
        DialogClassCustom(showDialogLeitner, { showDialogLeitner = false }){
            dataWord?.let {
                DialogLeitner(data = it,
                    {showDialogLeitner=false}
                ) {
                    // The Leitner write targets the word shown in the dialog, even when auto-slide
                    // has moved on since, and the box value is always 1 here.
                    Log.d("","SlidePagerWord id: "+it.id)

                    val leitnerBox = 1
                    // On success the leitner field is set on the same object the list holds, so
                    // the box icon, which reads that field, can show the filled image. Success and
                    // failure both close the dialog, and a failure also shows a short toast.
                    if(db.updateLeitnerWord(it.id,leitnerBox)){
                        println("successful")
                        it.leitner=leitnerBox
                        showDialogLeitner=false
                    }else{
                        println("failed")
                        Toast.makeText(context,"مشکلی وجود دارد!!", Toast.LENGTH_SHORT).show()
                        showDialogLeitner=false
                    }
                }
            }
        }
        Column(modifier = Modifier.fillMaxSize()) {

            Text(text = title, modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
                fontSize = 17.sp, fontFamily = MyFonts.vazir_medium,
                textAlign = TextAlign.Center, maxLines = 1)
            Divider()

            // The pager and the bottom bar exist only when the list has entries. This guards the
            // currentPage index reads below and the modulo in the timer loop.
            if(listWordData.isNotEmpty()){
                Box(
                    modifier = Modifier.fillMaxSize().weight(1f)
                        .align(Alignment.CenterHorizontally)
                ) {
                    HorizontalPager( pagerState,
                        modifier = Modifier.fillMaxSize()
                            .clickable{
                                // A tap anywhere on the pager plays the current card's sound, then
                                // records one more view.
                                playSound(context, player, listWordData[pagerState.currentPage].sound)

                                // For example, 4 views become 5. The list slot is replaced with a
                                // copy only after the database write succeeds, so that the
                                // snapshot list registers the change.
                                val viewCount = listWordData[pagerState.currentPage].views +1
                                //update views
                                if(db.updateViewWord(listWordData[pagerState.currentPage].id, viewCount)){
                                    println("successful")
                                    listWordData[pagerState.currentPage] = listWordData[pagerState.currentPage].copy(
                                        views = viewCount
                                    )
                                }else{
                                    println("failed")
                                }
                            }
                        ,
                        contentPadding = PaddingValues(horizontal = 0.dp), // Set content padding if needed
                    ) { page ->

                        WordCard(listWordData[page])

                    }
                }

                Row(modifier = Modifier.MyShadow(
                    MyColors.customGrayTitle(isDarkTheme),
                    2.dp,5.dp,0.dp,0.dp,1.dp
                ).background(MyColors.customGrayBG(isDarkTheme))
                    .padding(12.dp)
                    .fillMaxWidth(), verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {

                    Image(painter = painterResource( id = R.drawable.close_96),
                        contentDescription = "Leitner",
                        modifier = Modifier.clickable{
                            // Popping the screen removes it from composition, which runs the
                            // dispose effect that saves progress and releases the player.
                            navigator.pop()
                        }
                    )
                    Spacer(Modifier.weight(1f))
                    // currentPage starts at 0, so the counter shows 1-based positions, for example
                    // "1 / 10" on the first card.
                    Text("${pagerState.currentPage + 1} / ${listWordData.size}", modifier = Modifier,
                        fontSize = 17.sp, fontFamily = MyFonts.vazir_medium_fd,
                        textAlign = TextAlign.Center
                        )
                    Spacer(Modifier.weight(1f))

                    // The sound switch for auto-slide is shown only while the timer runs. isSound
                    // keeps its value when the timer stops.
                    if(timerRunning){
                        Icon(
                            if(isSound)Icons.AutoMirrored.Filled.VolumeUp else Icons.AutoMirrored.Filled.VolumeOff,
                            "Sound auto",
                            modifier = Modifier.size(42.dp).padding(end = 14.dp)
                                .clickable{isSound = !isSound}
                            ,tint = MyColors.customBtnBlue
                        )
                    }

                    // A leitner value of 0 shows the empty box image; any other value shows the
                    // filled one.
                    Image(painter = painterResource( id = if(listWordData[pagerState.currentPage].leitner==0)R.drawable.box else R.drawable.box_fill),
                        contentDescription = "Leitner",
                        modifier = Modifier.clickable{
                            // Captures the current word before the dialog opens.
                            dataWord = listWordData[pagerState.currentPage]
                            showDialogLeitner = true
                        }
                    )


                    // Toggles automatic sliding
                    Icon(if(timerRunning)Icons.Filled.Pause else Icons.Filled.PlayArrow, "Auto slide",
                        modifier = Modifier.size(36.dp).clickable {
                        // Flipping this flag restarts the timer effect above. Switching it off
                        // ends the loop at its next delay or check.
                        timerRunning = !timerRunning
                    },tint = MyColors.customBtnBlue)
                }

            }
        }
    }
}

/**
 * Draws one word as three centered lines: the word, its pronunFa text and its translation. Colors
 * follow the system dark theme.
 */
@Composable
fun WordCard(data: ListData) {

    val isDarkTheme = isSystemInDarkTheme()

    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)
        ,horizontalAlignment = Alignment.CenterHorizontally) {

        Text(text = data.word,modifier = Modifier.padding(top = 12.dp).padding(horizontal = 12.dp),
            color = MyColors.holo_red(isDarkTheme),  fontSize = 20.sp, fontFamily = MyFonts.vazir_bold,
            textAlign = TextAlign.Center
        )
        Text(text = data.pronunFa,modifier = Modifier.padding(bottom = 12.dp),
            color = MyColors.pronun(isDarkTheme),  fontSize = 16.sp,
            fontFamily = MyFonts.vazir_light_fd, textAlign = TextAlign.Center)

        Text(text = data.translate,modifier=Modifier.padding(12.dp), fontSize = 18.sp,
            fontFamily = MyFonts.vazir_medium, textAlign = TextAlign.Center)

    }
}


@Composable
@Preview (showBackground = true)
/**
 * Calls the screen with lessonIndex 1, tagId 0 and an empty list, using a view model built from
 * the preview context and a preferences manager.
 */
fun SlideWordsPreview() {
    val context = LocalContext.current
    val preferencesManager = remember { PreferencesManager(context) }
    SlidePagerWord(1,
        MenuSelectView.Slide,
        0,"hello lesson", listOf(),
        MainViewModel(
            context,
            preferencesManager
        )
    )
}
