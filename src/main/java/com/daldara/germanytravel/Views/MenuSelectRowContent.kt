/*
 * Draws one row of a selection menu: an optional highlight bar, a circular progress ring, the
 * title and an icon. The row counts as selected when its index equals the shared clickedListIndex
 * state, and that one check drives both the highlight bar and the bold title font. The state is
 * read during composition, so a write to it elsewhere, such as from a click action, recomposes the
 * row with the new selection. The icon is resolved by name among the drawable resources.
 */
package com.daldara.germanytravel.Views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.daldara.germanytravel.Helper.CustomMeCircularProgressPercent
import com.daldara.germanytravel.data.model.MenuSelectData
import com.daldara.germanytravel.getResourceIdByName
import com.daldara.germanytravel.ui.theme.MyColors
import com.daldara.germanytravel.ui.theme.MyFonts

class MenuSelectRowContent(
    private val index: Int,
    private val item: MenuSelectData,
    private val countWords: Int,
    private val isDark: Boolean,
    private val clickedListIndex: MutableIntState
) {
    @Composable
    fun RowScope.Content() {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // The bar is added only for the selected row, so unselected rows start directly with
            // the progress ring; corner values of 50 percent on a bar 6 dp wide give it fully
            // rounded ends.
            if (index == clickedListIndex.intValue) {
                Box(
                    Modifier
                        .width(6.dp)
                        .height(40.dp)
                        .clip(RoundedCornerShape(50, 50, 50, 50))
                        .background(MyColors.customBtnBlue)
                )
            }
            // The ring is 45 dp across and shows the item's own progress, while the word count is
            // the same value passed in for every row.
            CustomMeCircularProgressPercent(
                percent = item.progress,
                numberWords = countWords,
                foregroundIndicatorColor = MyColors.holo_blue_dark,
                backgroundIndicatorTrackColor = MyColors.customBgBlue,
                size = 45.dp
            )

            // The weighted spacer takes all leftover width, which pushes the title and icon to the
            // row's end while the bar and ring stay at its start.
            Spacer(Modifier.weight(1f))
            // The title colour follows the dark-theme flag, and the font switches to bold for the
            // selected row using the same index check as the highlight bar.
            Text(
                text = item.title,
                modifier = Modifier.align(Alignment.CenterVertically),
                color = MyColors.customGrayTitle(isDark),
                fontSize = 18.sp,
                fontFamily = if (index == clickedListIndex.intValue) MyFonts.vazir_bold else MyFonts.vazir
            )

            // Resolves item.icon to a drawable id by name against R.drawable's class, so the icon
            // string has to name an existing drawable resource for the image to load.
            Image(
                painter = painterResource(id = getResourceIdByName(item.icon, com.daldara.germanytravel.R.drawable::class.java)),
                contentDescription = "icon",
                modifier = Modifier
                    .padding(horizontal = 8.dp, vertical = 0.dp)
                    .size(35.dp)
            )
        }
    }
}
