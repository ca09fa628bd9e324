/*
 * Lets the user pick the app language from a fixed list and applies it at once. Each row's click
 * runs a fixed sequence: save the code under KeyPr.language, set it as the default locale and the
 * resources' locale through LanguageViewModel, move the check mark and call onChangeLang. When
 * fromActivity is false, the click then also recreates the host activity. The check mark starts
 * from isLan(), the default locale's language, so no row is marked if that code is not one of the
 * seven.
 */
package com.daldara.germanytravel.Views

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.daldara.germanytravel.Helper.KeyPr
import com.daldara.germanytravel.Helper.PreferencesManager
import com.daldara.germanytravel.Helper.languages.LanguageViewModel
import com.daldara.germanytravel.Helper.languages.isLan
import com.daldara.germanytravel.R
import com.daldara.germanytravel.ui.theme.MyColors
import com.daldara.germanytravel.ui.theme.MyFonts

/**
 * Pairs of a locale code and the language's own name, shown in this order. The code is what gets
 * saved and applied.
 */
private val languages = listOf(
    "en" to "English",
    "tr" to "Türkçe",
    "es" to "Español",
    "de" to "Deutsch",
    "fr" to "Français",
    "it" to "Italiano",
    "fa" to "فارسی"
)

/**
 * The seven languages of the app. A choice is saved and applied, then onChangeLang runs; opened
 * from Settings (fromActivity false) the activity is recreated so every screen reads the new
 * language.
 */
@Composable
fun LanguagesList(fromActivity: Boolean, onChangeLang: () -> Unit) {
    val context = LocalContext.current
    // remember keeps one PreferencesManager across recompositions instead of building a new one on
    // each pass.
    val prManager = remember { PreferencesManager(context) }
    val isDark = isSystemInDarkTheme()
    // This local state drives the check mark. The click sets it, so the mark moves even when no
    // recreation follows.
    var current by remember { mutableStateOf(isLan()) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MyColors.customGrayBG(isDark))
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
    ) {
        Text(
            text = stringResource(id = R.string.chooseLanguage),
            modifier = Modifier.padding(vertical = 10.dp),
            color = MyColors.customGrayTitle(isDark),
            fontSize = 20.sp,
            fontFamily = MyFonts.vazir_bold
        )
        languages.forEach { (code, name) ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 3.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(MyColors.customGrayRow(isDark))
                    .clickable {
                        // The code is saved first so the choice is already stored when the
                        // activity is recreated below.
                        prManager.saveData(KeyPr.language, code)
                        // updateResources changes the default locale and this context's resource
                        // configuration. Text already composed keeps the old language until it is
                        // composed again.
                        LanguageViewModel(context, prManager).updateResources(context, code)
                        current = code
                        onChangeLang()
                        // context is cast to Activity. The cast holds when LanguagesList sits
                        // directly in an activity's content, and throws ClassCastException for a
                        // context that is not an Activity.
                        if (!fromActivity) (context as Activity).recreate()
                    }
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = name,
                    modifier = Modifier.weight(1f),
                    color = MyColors.textColor(isDark),
                    fontSize = 16.sp,
                    fontFamily = MyFonts.vazir_medium
                )
                // Only the row whose code equals the current state shows the check, so at most one
                // row is marked.
                if (code == current) {
                    Icon(
                        imageVector = Icons.Filled.Check,
                        contentDescription = "selected",
                        modifier = Modifier.size(24.dp),
                        tint = MyColors.greenDark_Dark
                    )
                }
            }
        }
    }
}
