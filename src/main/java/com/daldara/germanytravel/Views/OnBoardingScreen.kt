/*
 * Shows a three-page introduction in a HorizontalPager, with page dots and a button below it. The
 * page the pager reports as current sets the background colour, the active dot's colour, the
 * button colour and the status bar colour, so the whole screen recolours as the user moves between
 * pages. The button scrolls to the next page, or calls onFinish on the last page.
 */
package com.daldara.germanytravel.Views

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.daldara.germanytravel.Helper.colorToInt
import com.daldara.germanytravel.R
import com.daldara.germanytravel.data.model.OnBoardingData
import com.daldara.germanytravel.ui.theme.MyColors
import com.daldara.germanytravel.ui.theme.MyFonts
import kotlinx.coroutines.launch

/** Three introduction pages; "next" moves on, on the last page "start" calls onFinish. */
@Composable
fun OnBoardingScreen(onFinish: () -> Unit) {
    // Built on each composition, since stringResource has to be read inside composition. Only the
    // first page leaves mainColor to OnBoardingData's default.
    val pages = listOf(
        OnBoardingData(
            image = R.drawable.onboarding_1,
            title = stringResource(id = R.string.onBoardingTitle1),
            desc = stringResource(id = R.string.onBoardingDesc1),
            backgroundColor = MyColors.customBgBlue,
            statusColor = colorToInt(MyColors.customBgBlue)
        ),
        OnBoardingData(
            image = R.drawable.onboarding_2,
            title = stringResource(id = R.string.onBoardingTitle2),
            desc = stringResource(id = R.string.onBoardingDesc2),
            backgroundColor = MyColors.customGrayBG,
            mainColor = MyColors.greenDark_Dark,
            statusColor = colorToInt(MyColors.customGrayBG)
        ),
        OnBoardingData(
            image = R.drawable.onboarding_3,
            title = stringResource(id = R.string.onBoardingTitle3),
            desc = stringResource(id = R.string.onBoardingDesc3),
            backgroundColor = MyColors.customGrayRow,
            mainColor = MyColors.redAlizarin1_Dark,
            statusColor = colorToInt(MyColors.customGrayRow)
        )
    )
    // The page count is read through a lambda, so it follows pages.size.
    val pagerState = rememberPagerState(pageCount = { pages.size })
    val scope = rememberCoroutineScope()
    // The cast requires the Context to be an Activity; any other Context type makes it throw
    // ClassCastException.
    val activity = LocalContext.current as Activity
    // Derived from currentPage on every composition, so it changes as soon as the pager changes
    // its current page.
    val page = pages[pagerState.currentPage]
    // With 3 pages this is true only at index 2.
    val isLast = pagerState.currentPage == pages.size - 1

    // Keyed on currentPage, so the status bar colour is set again on every page change, and also
    // for the first page on entry.
    LaunchedEffect(pagerState.currentPage) {
        // statusColor holds the Int form, made with colorToInt, that window.statusBarColor takes.
        activity.window.statusBarColor = page.statusColor
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(page.backgroundColor)
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // weight(1f) gives the pager all the height left after the dots and the button, which
        // keeps those at the bottom.
        HorizontalPager(state = pagerState, modifier = Modifier.weight(1f)) { index ->
            val item = pages[index]
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(id = item.image),
                    contentDescription = item.title,
                    modifier = Modifier.size(240.dp)
                )
                Text(
                    text = item.title,
                    modifier = Modifier.padding(top = 30.dp),
                    color = item.mainColor,
                    fontSize = 24.sp,
                    fontFamily = MyFonts.vazir_bold,
                    textAlign = TextAlign.Center
                )
                Text(
                    text = item.desc,
                    modifier = Modifier.padding(top = 16.dp, start = 10.dp, end = 10.dp),
                    color = MyColors.customGrayText,
                    fontSize = 17.sp,
                    fontFamily = MyFonts.vazir_medium,
                    textAlign = TextAlign.Center
                )
            }
        }

        Row(
            modifier = Modifier.padding(vertical = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // One dot per page; the current one is larger and takes the page's mainColor, and the
            // rest are gray.
            repeat(pages.size) { index ->
                Box(
                    modifier = Modifier
                        .size(if (index == pagerState.currentPage) 12.dp else 8.dp)
                        .background(
                            if (index == pagerState.currentPage) page.mainColor else Color.Gray,
                            CircleShape
                        )
                )
            }
        }

        // Example: at index 1 a press scrolls to index 2; there isLast is true, so the next press
        // calls onFinish. The scroll animation suspends, so it runs in the remembered scope.
        Button(
            onClick = {
                if (isLast) onFinish()
                else scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 10.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = page.mainColor)
        ) {
            // The label switches from next to start on the last page.
            Text(
                text = stringResource(id = if (isLast) R.string.btnStart else R.string.btnNext),
                color = Color.White,
                fontSize = 16.sp,
                fontFamily = MyFonts.vazir_medium
            )
        }
    }
}
