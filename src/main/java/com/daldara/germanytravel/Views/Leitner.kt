/*
 * Shows the words kept in Leitner boxes, with a header for each box from 1 to 5, and lets each
 * word move up one box or back to box 1. The word list is a snapshot state list that reload
 * refills from DbManager. Every move writes the new box to the database first and reloads only
 * when that write succeeds, so the screen shows what the database holds rather than a local edit.
 * The sections are rebuilt from that list on each composition by filtering on each word's leitner
 * field.
 */
package com.daldara.germanytravel.Views

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.daldara.germanytravel.Helper.MyEnum
import com.daldara.germanytravel.R
import com.daldara.germanytravel.data.database.DbManager.DbManager
import com.daldara.germanytravel.data.model.ListData
import com.daldara.germanytravel.ui.theme.MyColors
import com.daldara.germanytravel.ui.theme.MyFonts

/** The box a word moves up to: one higher, at most 5. */
internal fun nextLeitnerBox(box: Int): Int = minOf(box + 1, 5)

/** The words in the Leitner boxes 1..5; each can move up a box or back to box 1. */
@Composable
fun Leitner() {
    val context = LocalContext.current
    val navigator = LocalNavigator.currentOrThrow
    // The DbManager is created once when the screen enters composition and is reused by reload and
    // move.
    val db = remember { DbManager(context) }
    // A snapshot state list, so clearing and refilling it in reload recomposes the sections below.
    val list = remember { mutableStateListOf<ListData>() }
    val isDark = isSystemInDarkTheme()

    // Replaces the whole list with the database's current Leitner words, so no entry from before a
    // move is left behind.
    fun reload() {
        list.clear()
        list.addAll(db.getDataWord(0, MyEnum.Leitner))
    }

    fun move(word: ListData, box: Int) {
        // Reloads only when the database reports that the update succeeded; when it returns false,
        // the list and the screen stay unchanged.
        if (db.updateLeitnerWord(word.id, box)) reload()
    }

    // Keyed on Unit, so the first load runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { reload() }

    Column(Modifier.fillMaxSize().background(MyColors.customGrayBG(isDark))) {
        BackTitleBar(stringResource(R.string.leitnerBox)) { navigator.pop() }
        LazyColumn(Modifier.fillMaxSize()) {
            for (box in 1..5) {
                // Each box takes the words whose leitner equals it; a word with a value outside
                // 1..5 falls in no section.
                val words = list.filter { it.leitner == box }
                item {
                    Text(
                        text = stringResource(R.string.box) + " $box",
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(MyColors.customGrayRow(isDark))
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        color = MyColors.customTxtBlue(isDark),
                        fontFamily = MyFonts.vazir_bold
                    )
                }
                // An empty box still shows its header, followed by this placeholder instead of
                // word rows.
                if (words.isEmpty()) {
                    item {
                        Text(
                            text = stringResource(R.string.noWordInThisBox),
                            modifier = Modifier.fillMaxWidth().padding(12.dp),
                            color = MyColors.customGrayTitle(isDark),
                            fontFamily = MyFonts.vazir,
                            textAlign = TextAlign.Center
                        )
                    }
                }
                // Keys are word ids; a word sits in only one box, so each key appears once across
                // the whole list.
                items(words, key = { it.id }) { word ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(MyColors.blackCardColor(isDark))
                            .padding(horizontal = 10.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(Modifier.weight(1f)) {
                            Text(word.de, color = MyColors.holo_blue(isDark), fontSize = 18.sp, fontFamily = MyFonts.vazir_thin)
                            Text(word.fa, color = MyColors.textColor(isDark), fontSize = 16.sp, fontFamily = MyFonts.vazir_regular)
                        }
                        // Example: a word in box 3 moves to box 4; in box 5 the button is
                        // disabled, and nextLeitnerBox would keep it at 5 anyway.
                        TextButton(onClick = { move(word, nextLeitnerBox(box)) }, enabled = box < 5) {
                            Text(stringResource(R.string.upABox), fontFamily = MyFonts.vazir)
                        }
                        // Disabled in box 1, where going back would change nothing.
                        TextButton(onClick = { move(word, 1) }, enabled = box > 1) {
                            Text(stringResource(R.string.backToBox1), fontFamily = MyFonts.vazir)
                        }
                    }
                    Divider()
                }
            }
        }
    }
}
