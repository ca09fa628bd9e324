package com.daldara.germanytravel.Views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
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
