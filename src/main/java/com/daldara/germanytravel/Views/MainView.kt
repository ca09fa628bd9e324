/*
 * Shows the lesson grid as a LazyColumn of rows, with each row drawn by MainViewItemsContent for
 * its row number, plus a pay dialog shared by all the tiles. MainView owns the PreferencesManager,
 * the MainViewModel and two flags that it hands to every row. One is showDialogPay, which a locked
 * tile's MainViewItemClick sets to true to open the dialog; the other is showLesson.
 * MyListViewMain draws one tile, and IconCount draws its small number badges.
 */
package com.daldara.germanytravel.Views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.daldara.germanytravel.Helper.CustomDialog.CustomDialogGeneral
import com.daldara.germanytravel.Helper.CustomDialog.DialogClassCustom
import com.daldara.germanytravel.Helper.PreferencesManager
import com.daldara.germanytravel.Helper.StateMain
import com.daldara.germanytravel.R
import com.daldara.germanytravel.data.model.MainViewModel
import com.daldara.germanytravel.getResourceIdByName
import com.daldara.germanytravel.ui.theme.MyColors
import com.daldara.germanytravel.ui.theme.MyFonts

/**
 * The lesson grid, two lessons a row, ordered or filtered as stateMain says (by
 * MainViewItemsContent). A locked lesson opens the pay dialog.
 */
@Composable
fun MainView(stateMain: StateMain) {
    val context = LocalContext.current
    val navigator = LocalNavigator.currentOrThrow
    val prManager = remember { PreferencesManager(context) }
    // Created once when the screen enters composition, with the same PreferencesManager that the
    // rows and the pay button use.
    val viewModel = remember { MainViewModel(context, prManager) }
    val showLesson = remember { mutableStateOf(false) }
    val showDialogPay = remember { mutableStateOf(false) }
    val isDarkTheme = isSystemInDarkTheme()

    val list = viewModel.mainListData.value
    val itemsPerRow = 2
    // In the Favorite state only favourite lessons count toward the rows; in any other state every
    // lesson in the list counts.
    val shownCount = if (stateMain == StateMain.Favorite) list.count { it.favorite } else list.size
    // Rounds up, so an odd count gets a half-filled last row: 5 shown lessons give (5 + 2 - 1) / 2
    // = 3 rows.
    val rowCount = (shownCount + itemsPerRow - 1) / itemsPerRow

    // The same MainViewDismissPay over showDialogPay is used both as the dialog's dismiss handler
    // and as its first button.
    DialogClassCustom(showDialogPay.value, MainViewDismissPay(showDialogPay)) {
        CustomDialogGeneral(
            title = stringResource(R.string.payTitle),
            msg = stringResource(R.string.payMsg),
            titleBtn = stringResource(R.string.payBtn),
            colorBtn = MyColors.greenDark_light,
            btn1 = MainViewDismissPay(showDialogPay),
            btn2 = MainViewPayConfirm(prManager, LocalUriHandler.current, navigator, showDialogPay)
        )
    }

    // Only the Favorite state gets a message for an empty result; in other states an empty list
    // just gives a LazyColumn with no rows.
    if (shownCount == 0 && stateMain == StateMain.Favorite) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(
                text = stringResource(R.string.noFavoriteLesson),
                color = MyColors.customGrayText,
                fontFamily = MyFonts.vazir_medium,
                textAlign = TextAlign.Center
            )
        }
    } else {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(MyColors.customGrayBG(isDarkTheme))
        ) {
            // MainViewItemsContent returns a function that is called with this item scope and the
            // row number to draw that row. It receives the full list and itemsPerRow, not the
            // row's slice.
            items(rowCount) { row ->
                MainViewItemsContent(
                    stateMain, list, itemsPerRow, prManager, viewModel, navigator, showLesson, showDialogPay
                )(this, row)
            }
        }
    }
}

/** One lesson tile: image, title, views, a star when favourite, and the lesson's rate. */
@Composable
fun MyListViewMain(imageTitle: String, title: String, views: Int, isFavorite: Boolean, rate: Int, modifier: Modifier) {
    val isDarkTheme = isSystemInDarkTheme()
    Card(
        modifier = modifier.padding(6.dp),
        shape = RoundedCornerShape(12.dp),
        backgroundColor = MyColors.blackCardColor(isDarkTheme),
        elevation = 3.dp
    ) {
        Column {
            // The Box lets the star sit over the image's top-end corner instead of below it.
            Box {
                // The drawable is looked up by the imageTitle name at draw time, so imageTitle has
                // to match a drawable resource name.
                Image(
                    painter = painterResource(getResourceIdByName(imageTitle, R.drawable::class.java)),
                    contentDescription = title,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(110.dp),
                    contentScale = ContentScale.Crop
                )
                if (isFavorite) {
                    // Tint Unspecified keeps the star drawable's own colours.
                    Icon(
                        painter = painterResource(R.drawable.star_fill),
                        contentDescription = stringResource(R.string.favorite),
                        tint = Color.Unspecified,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(6.dp)
                            .size(22.dp)
                    )
                }
            }
            // Limited to one line; a longer title is cut off.
            Text(
                text = title,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                color = MyColors.textColor(isDarkTheme),
                fontFamily = MyFonts.vazir_medium,
                fontSize = 15.sp,
                maxLines = 1
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp)
                    .padding(bottom = 6.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconCount(R.drawable.view_96, stringResource(R.string.viewed), views, isDarkTheme)
                IconCount(R.drawable.star, stringResource(R.string.rateLesson), rate, isDarkTheme)
            }
        }
    }
}

/** A small icon with a number beside it. */
@Composable
private fun IconCount(icon: Int, description: String, value: Int, isDarkTheme: Boolean) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Also untinted, so each icon keeps its own colours; only the number next to it follows
        // the theme.
        Icon(
            painter = painterResource(icon),
            contentDescription = description,
            tint = Color.Unspecified,
            modifier = Modifier.size(16.dp)
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = "$value",
            color = MyColors.pronun(isDarkTheme),
            fontFamily = MyFonts.vazir_regular,
            fontSize = 13.sp
        )
    }
}
