/*
 * Builds the app's dialogs. DialogClassCustom is the frame: it opens a platform Dialog only while
 * the caller's showDialog flag is true and draws the given content on a rounded, theme-coloured
 * surface. DialogLeitner and CustomDialogGeneral have no dialog window of their own, so they are
 * bodies shown inside such a frame. Neither holds state. Every button press goes back through the
 * caller's lambdas, so the caller closes the dialog by setting showDialog to false.
 */
package com.daldara.germanytravel.Helper.CustomDialog

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.daldara.germanytravel.R
import com.daldara.germanytravel.data.model.ListData
import com.daldara.germanytravel.ui.theme.MyColors
import com.daldara.germanytravel.ui.theme.MyFonts

/** While showDialog is true, shows content on a rounded surface in a dialog. */
@Composable
fun DialogClassCustom(showDialog: Boolean, onDismiss: () -> Unit, content: @Composable () -> Unit) {
    // Visibility belongs entirely to the caller, since nothing here changes showDialog. onDismiss
    // runs on a back press or a tap outside, and it must clear the flag or the dialog stays open.
    if (showDialog) {
        Dialog(onDismissRequest = onDismiss) {
            // MyColors.white takes the dark-theme flag, so the surface follows the system theme
            // rather than staying a fixed colour.
            Surface(shape = RoundedCornerShape(16.dp), color = MyColors.white(isSystemInDarkTheme())) {
                content()
            }
        }
    }
}

/** Asks to confirm an action on one word, showing the word and its translation. */
@Composable
fun DialogLeitner(data: ListData, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    val isDark = isSystemInDarkTheme()
    Column(Modifier.padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = stringResource(R.string.areYouSure),
            color = MyColors.customGrayTitle(isDark),
            fontSize = 17.sp,
            fontFamily = MyFonts.vazir_bold
        )
        Spacer(Modifier.height(12.dp))
        Text(text = data.word, color = MyColors.holo_blue(isDark), fontSize = 20.sp, fontFamily = MyFonts.vazir_medium)
        // The word and its translation come straight from the given ListData, and nothing here
        // changes the data. Any change happens in the caller's onConfirm.
        Text(text = data.translate, color = MyColors.textColor(isDark), fontSize = 18.sp, fontFamily = MyFonts.vazir_regular)
        Spacer(Modifier.height(16.dp))
        Row {
            // Cancel and confirm only invoke the given lambdas. Neither one closes the dialog by
            // itself.
            OutlinedButton(onClick = onDismiss) {
                Text(stringResource(R.string.cancel), fontFamily = MyFonts.vazir)
            }
            Spacer(Modifier.width(12.dp))
            Button(onClick = onConfirm) {
                Text(stringResource(R.string.confirm), fontFamily = MyFonts.vazir)
            }
        }
    }
}

/** A title, a message, a "later" button (btn1) and the main button titleBtn in colorBtn (btn2). */
@Composable
fun CustomDialogGeneral(
    title: String,
    msg: String,
    titleBtn: String,
    colorBtn: Color,
    btn1: () -> Unit,
    btn2: () -> Unit
) {
    val isDark = isSystemInDarkTheme()
    Column(Modifier.padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = title, color = MyColors.customGrayTitle(isDark), fontSize = 18.sp, fontFamily = MyFonts.vazir_bold)
        Spacer(Modifier.height(12.dp))
        // weight(1f, fill = false) lets a long message take only the height left after the title
        // and buttons. The vertical scroll lets the rest be read, which keeps the buttons on
        // screen, while a short message keeps its own height. The text is right-aligned.
        Text(
            text = msg,
            modifier = Modifier.weight(1f, fill = false).verticalScroll(rememberScrollState()),
            color = MyColors.textColor(isDark),
            fontSize = 15.sp,
            fontFamily = MyFonts.vazir,
            textAlign = TextAlign.Right
        )
        Spacer(Modifier.height(16.dp))
        // SpaceBetween pushes the later button to the start edge and the main button to the end
        // edge. Start and end follow the layout direction, so they swap in a right-to-left
        // language.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            OutlinedButton(onClick = btn1) {
                Text(stringResource(R.string.later), fontFamily = MyFonts.vazir)
            }
            // Only the main button takes colorBtn, and its label is always white. colorBtn
            // therefore has to contrast with white text.
            Button(onClick = btn2, colors = ButtonDefaults.buttonColors(backgroundColor = colorBtn)) {
                Text(titleBtn, color = Color.White, fontFamily = MyFonts.vazir)
            }
        }
    }
}
