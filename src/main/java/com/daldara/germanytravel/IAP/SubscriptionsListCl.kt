/*
 * Asks the app's server which subscriptions this device has, records whether any is active and
 * lists them. deviceId supplies the key. fetchSubscriptions does the blocking HTTP GET and the
 * JSON parsing. storePaidFlag writes the isPaid preference. The screen calls these in that order
 * after each successful fetch. Its two state values, the list (null while loading) and an error
 * flag, pick one of four views: error text, a spinner, a no-subscription note or the subscription
 * rows.
 */
package com.daldara.germanytravel.IAP

import android.content.Context
import android.provider.Settings
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.daldara.germanytravel.Helper.AppInfoMe
import com.daldara.germanytravel.Helper.KeyPr
import com.daldara.germanytravel.Helper.PreferencesManager
import com.daldara.germanytravel.IAP.ViewModel.SubscriptionTotalData
import com.daldara.germanytravel.R
import com.daldara.germanytravel.Views.BackTitleBar
import com.daldara.germanytravel.ui.theme.MyColors
import com.daldara.germanytravel.ui.theme.MyFonts
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL
import java.net.URLEncoder

/** This device's id as the app's server knows it. */
fun deviceId(context: Context): String =
    Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "unknown"

/** Asks the app's server for this device's subscriptions. Blocking; throws when the server does not answer. */
fun fetchSubscriptions(context: Context): List<SubscriptionTotalData> {
    // The id is URL-encoded so any character in it stays inside the device query parameter.
    val device = URLEncoder.encode(deviceId(context), "UTF-8")
    // readText opens the connection, reads the whole body as UTF-8 and closes it. A network
    // failure or an HTTP error status surfaces as an IOException. This is a blocking call, and
    // Android forbids network on the main thread, so it has to run on a background thread.
    val text = URL("${AppInfoMe.shared.baseUrl}/api/subscriptions?device=$device").readText()
    // The body must be a JSON array. A malformed body throws JsonSyntaxException. An empty or null
    // body makes fromJson return null, and toList then throws. The screen's catch turns every one
    // of these cases into the error view.
    return Gson().fromJson(text, Array<SubscriptionTotalData>::class.java).toList()
}

/** The paid flag is true while one of the subscriptions is active. */
fun storePaidFlag(pref: PreferencesManager, list: List<SubscriptionTotalData>) {
    // One active entry is enough to write true. An empty list or a list of only inactive entries
    // writes false, so a fetch can also clear an earlier paid flag.
    pref.saveData(KeyPr.isPaid, list.any { it.isActive })
}

/** The drawer's restore item: this device's subscriptions as the server reports them. */
class SubscriptionsListCl : Screen {

    @Composable
    override fun Content() {
        val context = LocalContext.current
        val navigator = LocalNavigator.currentOrThrow
        val isDarkTheme = isSystemInDarkTheme()
        // null means no answer yet, and an empty list means the server answered with no
        // subscriptions.
        var list by remember { mutableStateOf<List<SubscriptionTotalData>?>(null) }
        var isError by remember { mutableStateOf(false) }

        // Keyed on Unit, the fetch runs once when the screen enters composition, not on each
        // recomposition. Leaving the screen cancels it.
        LaunchedEffect(Unit) {
            try {
                // The blocking fetch runs on the IO dispatcher. The preference and state writes
                // after it run back on the effect's main-thread context.
                val result = withContext(Dispatchers.IO) { fetchSubscriptions(context) }
                // The flag is stored before the list is shown, so isPaid already holds the fresh
                // value by the time the rows appear.
                storePaidFlag(PreferencesManager(context), result)
                list = result
            } catch (e: Exception) {
                Log.e("Subscriptions", "Error fetching subscriptions", e)
                // Any failure, network or parsing, leaves list null and sets this flag. This
                // screen offers no retry.
                isError = true
            }
        }

        Column(
            modifier = Modifier.fillMaxSize().background(MyColors.customGrayBG(isDarkTheme)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            BackTitleBar(stringResource(R.string.mySubscriptions)) { navigator.pop() }
            // The delegated state is copied into a local val so the null check in the when can
            // smart-cast it to a non-null list.
            val current = list
            // isError is tested first because list stays null after a failure, and that would
            // otherwise show the spinner forever.
            when {
                isError -> InfoText(stringResource(R.string.serverNotAnswering), isDarkTheme)
                current == null -> CircularProgressIndicator(modifier = Modifier.padding(40.dp))
                current.isEmpty() -> InfoText(stringResource(R.string.noSubscription), isDarkTheme)
                else -> LazyColumn(modifier = Modifier.fillMaxSize().padding(10.dp)) {
                    items(current) { item -> SubscriptionRow(item, isDarkTheme) }
                }
            }
        }
    }
}

@Composable
private fun InfoText(text: String, isDarkTheme: Boolean) {
    Text(
        text = text,
        modifier = Modifier.padding(top = 40.dp).padding(horizontal = 10.dp),
        color = MyColors.customGrayTitle(isDarkTheme),
        fontSize = 18.sp,
        fontFamily = MyFonts.vazir_medium,
        textAlign = TextAlign.Center
    )
}

@Composable
private fun SubscriptionRow(item: SubscriptionTotalData, isDarkTheme: Boolean) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .background(MyColors.blackCardColor(isDarkTheme), RoundedCornerShape(12.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        val textColor = MyColors.textColor(isDarkTheme)
        Text(item.description, color = textColor, fontSize = 17.sp, fontFamily = MyFonts.vazir_bold)
        // Dates and day counts are shown as SubscriptionTotalData holds them, with no formatting
        // or arithmetic done here.
        Text("${stringResource(R.string.subStart)} ${item.startSub}", color = textColor, fontFamily = MyFonts.vazir)
        Text("${stringResource(R.string.subExpire)} ${item.expireDate}", color = textColor, fontFamily = MyFonts.vazir)
        Text(
            "${stringResource(R.string.subUsedDays)} ${item.usedDays} / ${item.allDays}    " +
                "${stringResource(R.string.subRemainingDays)} ${item.remainingDays}",
            color = textColor, fontFamily = MyFonts.vazir
        )
        // isActive picks both the label and its colour. It is the same field storePaidFlag uses
        // for the paid flag.
        Text(
            text = stringResource(if (item.isActive) R.string.subActive else R.string.subInactive),
            color = if (item.isActive) MyColors.greenDark_Dark else MyColors.redAlizarin1_Dark,
            fontFamily = MyFonts.vazir_medium
        )
    }
}
