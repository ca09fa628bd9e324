/*
 * Two building blocks for screens: a round icon button, and a top bar that uses it as the back
 * button. BackTitleBar emits a Row and then a Divider with no container of its own, so they stack
 * only when it is called inside a Column, as the screens in PaymentAppCl.kt and
 * SubscriptionsListCl.kt do.
 */
package com.daldara.germanytravel.Views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.daldara.germanytravel.Helper.MyShadow
import com.daldara.germanytravel.R
import com.daldara.germanytravel.ui.theme.MyFonts
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.daldara.germanytravel.ui.theme.MyColors

/** A small round button showing the drawable icon. */
@Composable
fun CircularButton(icon: Int, onClick: () -> Unit) {
    val isDarkTheme = isSystemInDarkTheme()
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(CircleShape)
            .background(MyColors.white(isDarkTheme))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            tint = MyColors.iconTintColor(isDarkTheme),
            modifier = Modifier.size(24.dp)
        )
    }
}

/** A screen's top bar: a back button and the title. */
@Composable
internal fun BackTitleBar(title: String, onBack: () -> Unit) {
    val isDark = isSystemInDarkTheme()
    Row(
        modifier = Modifier.fillMaxWidth().background(MyColors.customGrayRow(isDark)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // CircularButton takes no modifier, so the shadow goes on this wrapping Box. The shadow is
        // a 12 dp rounded square with 3 dp blur and 1 dp spread behind the 40 dp button, inside
        // the 6 dp padding.
        Box(
            modifier = Modifier
                .padding(6.dp)
                .MyShadow(MyColors.customGrayTitle(isDark), 12.dp, 3.dp, spread = 1.dp)
        ) {
            CircularButton(R.drawable.ic_arrow_back, onBack)
        }
        // weight(1f) gives the title all the width left after the back button. The text is
        // therefore centred in that remaining space, not across the whole bar.
        Text(
            text = title,
            modifier = Modifier.weight(1f).padding(12.dp),
            fontSize = 17.sp,
            fontFamily = MyFonts.vazir_medium,
            textAlign = TextAlign.Center
        )
    }
    // The divider is emitted after the Row at the caller's level, so it draws a full-width line
    // under the bar.
    Divider()
}
