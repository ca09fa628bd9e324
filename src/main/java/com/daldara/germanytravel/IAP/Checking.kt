/*
 * Builds a start-up check screen in Compose that shows one of four panels: no connection, a VPN
 * warning, a server message or a loading spinner. Checking owns a connectivity flag and a
 * CheckViewModel. It runs one connectivity test and fetch when first composed, then reads the
 * model's VPN flag, message text and check result on every recomposition. The other composables
 * hold no state of their own and only report button taps through callbacks. Checking routes those
 * taps into fetchData, model.checkVpn or the connectivity flag, and passes the check result to its
 * caller through the result lambda.
 */
package com.daldara.germanytravel.IAP

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.daldara.germanytravel.Helper.AppInfoMe
import com.daldara.germanytravel.Helper.MyShadow
import com.daldara.germanytravel.Helper.PreferencesManager
import com.daldara.germanytravel.Helper.isOnline
import com.daldara.germanytravel.R
import com.daldara.germanytravel.data.model.CheckViewModel
import com.daldara.germanytravel.ui.theme.MyColors
import com.daldara.germanytravel.ui.theme.MyFonts

/**
 * Entry composable for the check flow. The LocalContext must be an Activity, because the code
 * casts it to reach the window; any other context makes the cast throw ClassCastException. The
 * result lambda is called directly in the body, so it runs on every recomposition with the current
 * resultCheck value, not only when that value changes, and the caller will see the same value more
 * than once.
 */
@Composable
fun Checking(result: (Boolean) -> Unit) {
    val context = LocalContext.current
    // Both objects are remembered, so a recomposition reuses the same model and its state instead
    // of building a new one and losing the check's progress.
    val preferencesManager = remember { PreferencesManager(context) }
    val model: CheckViewModel = remember { CheckViewModel(context, preferencesManager) }
    // Starts as true, so the first frame uses the model-driven branch; the LaunchedEffect then
    // replaces it with the real connectivity state.
    val isInternet = remember { mutableStateOf(true) }
    val activity = LocalContext.current as Activity
    // Read each composition to pick the light or dark background colour.
    val isDarkMode = isSystemInDarkTheme()

    // Keyed on Unit, so this runs once when Checking enters composition and not on recomposition.
    // The flag is set before fetchData because fetchData does nothing while the flag is false.
    LaunchedEffect(Unit) {
        isInternet.value = isOnline(context)
        // Colours the status bar to match the grey page background.
        activity.window.statusBarColor = ContextCompat.getColor(context, R.color.customGrayBg)
        fetchData(model, isInternet)
    }

// Subscribe to state
    val showDialogVpOff = model.showDialogVpOff
    val resultCheck = model.resultCheck
    // Any non-empty text here switches the screen to ShowMessage, unless the VPN flag is set.
    val messages = model.messages

    // Handle result
    result(resultCheck.value)

    // Fills the screen and centres the single panel chosen by the branches below.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MyColors.customGrayBG(isDarkMode)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Offline takes precedence over every model state, so a VPN flag or a message stays hidden
        // until connectivity comes back.
        if (!isInternet.value)
            CheckingNoInternet(context) {
                // When Try again succeeds, refresh
                isInternet.value = it
                // The callback only fires with true, so the flag is already true here. fetchData
                // therefore goes ahead, and the screen moves back to the model-driven branch while
                // the fetch starts.
                fetchData(model, isInternet)
            }
        else {
            // Loading?
            // Vpn enabled?
            // Message maintenance?
            when {
                // Branch order sets priority: VPN warning first, then a non-empty message,
                // otherwise the spinner. Example: with showDialogVpOff true and messages holding
                // text, only CheckingVp shows until showDialogVpOff turns false.
                showDialogVpOff.value -> {
                    // Retry is handed entirely to the model; this screen starts no fetch here and
                    // only reacts when the model's flag or messages change.
                    CheckingVp { model.checkVpn() }
                }

                messages.value.isNotEmpty() -> {
                    // Retry reuses the stored connectivity flag instead of calling isOnline again,
                    // so it refetches whenever the last known state was online.
                    ShowMessage(messages.value) { fetchData(model, isInternet) }
                }

                else -> {
                    // Shown both while a fetch is pending and after it ends with no VPN flag and
                    // no message; leaving this screen depends on how the caller handles result.
                    CheckingLoading()
                }
            }
        }
    }
}

// Fetches check data only while online
private fun fetchData(model: CheckViewModel, isInternet: MutableState<Boolean>) {
    // The flag's current value is read, so callers must update it before calling. With false,
    // nothing is requested and the panel the flag selects stays on screen.
    if (isInternet.value) model.fetchCheckData()
}


/**
 * Spinner panel with an English label and a Persian wait notice; it takes no input and has no
 * actions.
 */
@Composable
fun CheckingLoading() {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The two equal-weight spacers split the leftover height in the parent. This centres the
        // spinner and its label and pushes the second text to the bottom, where its padding keeps
        // it 40 dp above the edge.
        Spacer(modifier = Modifier.weight(1f))
        CircularProgressIndicator(
            modifier = Modifier.width(64.dp),
            color = MaterialTheme.colorScheme.secondary,
            trackColor = MaterialTheme.colorScheme.surfaceVariant,
        )
        Text(
            text = "Loading...",
            modifier = Modifier.padding(top = 40.dp),
            color = MyColors.customGrayTitle,
            fontSize = 20.sp,
            fontFamily = MyFonts.vazir_medium,
        )
        Spacer(modifier = Modifier.weight(1f))
        // Persian notice asking the user to wait while data loads; the \n breaks it into two
        // centred lines.
        Text(
            text = "در حال بارگزاری داده ها \n کمی صبر کنید.",
            modifier = Modifier.padding(bottom = 40.dp),
            color = MyColors.customGrayTitle,
            fontSize = 20.sp,
            fontFamily = MyFonts.vazir_medium,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Panel for the offline case. Its retry button checks connectivity itself and calls onResult only
 * with true. A tap while still offline does nothing, so the panel stays until a check succeeds.
 */
@Composable
fun CheckingNoInternet(context: Context, onResult: (result: Boolean) -> Unit) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.no_internet),
            contentDescription = "icon",
            modifier = Modifier
                .size(180.dp)
        )
        Text(
            text = stringResource(id = R.string.noInternetTitle),
            modifier = Modifier.padding(top = 22.dp),
            color = MyColors.redAlizarin1_Dark,
            fontSize = 20.sp,
            fontFamily = MyFonts.vazir_medium
        )
        Text(
            text = stringResource(id = R.string.noInternetDesc),
            modifier = Modifier
                .padding(top = 20.dp)
                .padding(horizontal = 10.dp),
            color = MyColors.customGrayTitle,
            fontSize = 20.sp,
            fontFamily = MyFonts.vazir_medium,
            textAlign = TextAlign.Center
        )

        // The three padding calls add up: top 5 + 4 + 30 = 39 dp, bottom 5 + 4 = 9 dp, sides 4 dp.
        // Zero elevation in every state and a transparent button colour leave the look to MyShadow
        // and the rounded grey background.
        Button(
            onClick = { if (isOnline(context)) onResult(true) },
            modifier = Modifier
                .padding(vertical = 5.dp)
                .padding(4.dp)
                .padding(top = 30.dp)
                .MyShadow(
                    color = MyColors.redAlizarin1_light,
                    borderRadius = 12.dp,
                    blurRadius = 10.dp,
                    spread = 1.dp
                )
                .background(MyColors.customGrayRow, shape = RoundedCornerShape(12.dp)),
            elevation = ButtonDefaults.elevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
                disabledElevation = 0.dp
            ),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Transparent
            )

        ) {
            // Label first, then icon, in one row; the label's start padding keeps a gap between
            // the button edge and the text.
            Row(
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    modifier = Modifier.padding(start = 6.dp),
                    text = stringResource(id = R.string.btn_tryAgain),
                    fontFamily = MyFonts.vazir_medium,
                    fontSize = 14.sp,
                    color = MyColors.customGrayText,
                    textAlign = TextAlign.Center
                )
                Icon(
                    painter = painterResource(id = R.drawable.undo),
                    contentDescription = "icon",
                    modifier = Modifier
                        .size(22.dp),
                    tint = MyColors.customGrayText
                )
            }

        }
    }
}

/**
 * VPN warning panel. The Persian text asks the user to turn off their VPN, because the app's files
 * sit on its server and a VPN may slow downloads or disrupt updates. The button performs no check
 * of its own and only calls onResult.
 */
@Composable
fun CheckingVp(onResult: () -> Unit) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.vpn),
            contentDescription = "icon",
            modifier = Modifier
                .size(220.dp)
        )
        Text(
            text = "vpn off",
            modifier = Modifier.padding(top = 22.dp),
            color = MyColors.redAlizarin1_Dark,
            fontSize = 20.sp,
            fontFamily = MyFonts.vazir_medium
        )
        Text(
            text = "فایل های برنامه (صدا و تصاویر و...)" +
                    "در سرور و سایت برنامه قرار دارند، " +
                    "از آنجایی که ممکن است سرعت اینترنت کند شود " +
                    "و یا باعث اختلال در روند آپدیت شوند،\n " +
                    "لطفا فیلترشکن خود را خاموش فرمایید.",
            modifier = Modifier
                .padding(top = 20.dp)
                .padding(horizontal = 10.dp),
            color = MyColors.customGrayTitle,
            fontSize = 20.sp,
            fontFamily = MyFonts.vazir_medium,
            textAlign = TextAlign.Center
        )

        // Same spacing and styling as the offline retry button. onResult takes no argument, so the
        // outcome has to come back through the caller's state.
        Button(
            onClick = { onResult() },
            modifier = Modifier
                .padding(vertical = 5.dp)
                .padding(4.dp)
                .padding(top = 30.dp)
                .MyShadow(
                    color = MyColors.redAlizarin1_light,
                    borderRadius = 12.dp,
                    blurRadius = 10.dp,
                    spread = 1.dp
                )
                .background(MyColors.customGrayRow, shape = RoundedCornerShape(12.dp)),
            elevation = ButtonDefaults.elevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
                disabledElevation = 0.dp
            ),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Transparent
            )

        ) {
            Row(
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    modifier = Modifier.padding(start = 6.dp),
                    text = stringResource(id = R.string.btn_tryAgain),
                    fontFamily = MyFonts.vazir_medium,
                    fontSize = 14.sp,
                    color = MyColors.customGrayText,
                    textAlign = TextAlign.Center
                )
                Icon(
                    painter = painterResource(id = R.drawable.undo),
                    contentDescription = "icon",
                    modifier = Modifier
                        .size(22.dp),
                    tint = MyColors.customGrayText
                )
            }

        }
    }
}

/**
 * Panel for a server-supplied message, shown as given under a fixed problem title. It offers a
 * retry button that calls onResult and a contact button that opens an address from AppInfoMe
 * through the platform URI handler.
 */
@Composable
fun ShowMessage(message: String, onResult: () -> Unit) {
    // Read during composition because a CompositionLocal cannot be read inside the onClick lambda.
    val uriHandler = LocalUriHandler.current

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.high_risk_80),
            contentDescription = "icon",
            modifier = Modifier
                .size(100.dp)
        )
        // The title comes from resources; only the body below changes with the message.
        Text(
            text = stringResource(id = R.string.ThereIsAProblem),
            modifier = Modifier.padding(top = 22.dp),
            color = MyColors.redAlizarin1_Dark,
            fontSize = 20.sp,
            fontFamily = MyFonts.vazir_medium
        )

        // Shows the non-empty text that Checking took from the model; nothing here trims or
        // translates it.
        Text(
            text = message,
            modifier = Modifier
                .padding(top = 20.dp)
                .padding(horizontal = 10.dp),
            color = MyColors.customGrayTitle,
            fontSize = 20.sp,
            fontFamily = MyFonts.vazir_medium,
            textAlign = TextAlign.Center
        )

        // Retry button, with the same spacing and styling as the other retry buttons; it defers
        // entirely to the caller's callback.
        Button(
            onClick = { onResult() },
            modifier = Modifier
                .padding(vertical = 5.dp)
                .padding(4.dp)
                .padding(top = 30.dp)
                .MyShadow(
                    color = MyColors.redAlizarin1_light,
                    borderRadius = 12.dp,
                    blurRadius = 10.dp,
                    spread = 1.dp
                )
                .background(MyColors.customGrayRow, shape = RoundedCornerShape(12.dp)),
            elevation = ButtonDefaults.elevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
                disabledElevation = 0.dp
            ),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Transparent
            )

        ) {
            Row(
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    modifier = Modifier.padding(start = 6.dp),
                    text = stringResource(id = R.string.btn_tryAgain),
                    fontFamily = MyFonts.vazir_medium,
                    fontSize = 14.sp,
                    color = MyColors.customGrayText,
                    textAlign = TextAlign.Center
                )
                Icon(
                    painter = painterResource(id = R.drawable.undo),
                    contentDescription = "icon",
                    modifier = Modifier
                        .size(22.dp),
                    tint = MyColors.customGrayText
                )
            }
        }
        // Contact button, laid out like retry but with a blue shadow. The address is looked up
        // from AppInfoMe when the button is tapped, not when the panel is composed.
        Button(
            onClick = { uriHandler.openUri(AppInfoMe.shared.pathContactUs()) },
            modifier = Modifier
                .padding(vertical = 5.dp)
                .padding(4.dp)
                .padding(top = 30.dp)
                .MyShadow(
                    color = MyColors.blueAqua_Dark,
                    borderRadius = 12.dp,
                    blurRadius = 10.dp,
                    spread = 1.dp
                )
                .background(MyColors.customGrayRow, shape = RoundedCornerShape(12.dp)),
            elevation = ButtonDefaults.elevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
                disabledElevation = 0.dp
            ),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Transparent
            )

        ) {
            Row(
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    modifier = Modifier.padding(start = 6.dp),
                    text = stringResource(id = R.string.btn_ContactWithUs),
                    fontFamily = MyFonts.vazir_medium,
                    fontSize = 14.sp,
                    color = MyColors.customGrayText,
                    textAlign = TextAlign.Center
                )
                Icon(
                    painter = painterResource(id = R.drawable.call_32px),
                    contentDescription = "",
                    modifier = Modifier
                        .size(22.dp)
                        .aspectRatio(1f),
                    tint = MyColors.customGrayText
                )
            }
        }
    }
}


// Preview
@PreviewLightDark
@Composable
fun CheckingPreview() {
    // Renders Checking with a no-op callback in light and dark variants, going through the same
    // Activity cast and model creation as the real screen.
    Checking { }
}
