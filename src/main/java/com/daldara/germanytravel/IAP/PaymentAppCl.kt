/*
 * Shows the subscription offer: a back bar, three description paragraphs and a pay button.
 * Pressing the button opens the server's pay page through the platform URI handler, with this
 * device's id in the query so the server can tie the payment to the device. The screen keeps no
 * state and is not told the result. The paid flag is written from the server's list by
 * storePaidFlag in SubscriptionsListCl.kt.
 */
package com.daldara.germanytravel.IAP

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.daldara.germanytravel.Helper.AppInfoMe
import com.daldara.germanytravel.Helper.MyShadow
import com.daldara.germanytravel.R
import com.daldara.germanytravel.Views.BackTitleBar
import com.daldara.germanytravel.ui.theme.MyColors
import com.daldara.germanytravel.ui.theme.MyFonts
import java.net.URLEncoder

/** The subscription offer; paying happens on the app server's page, which returns through the app scheme. */
class PaymentAppCl : Screen {

    @Composable
    override fun Content() {
        val context = LocalContext.current
        // currentOrThrow throws when this screen is composed outside a Voyager Navigator.
        val navigator = LocalNavigator.currentOrThrow
        val uriHandler = LocalUriHandler.current
        val isDarkTheme = isSystemInDarkTheme()

        Column(
            modifier = Modifier.fillMaxSize().background(MyColors.customGrayBG(isDarkTheme)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The back button pops this screen off the navigator stack and returns to the screen
            // below it.
            BackTitleBar(stringResource(R.string.paymentTitle)) { navigator.pop() }
            // The three paragraphs appear in this list's order, all with the same centred style.
            listOf(R.string.paymentDesc1, R.string.paymentDesc2, R.string.paymentDesc3).forEach {
                Text(
                    text = stringResource(it),
                    modifier = Modifier.padding(top = 16.dp).padding(horizontal = 16.dp),
                    color = MyColors.customGrayTitle(isDarkTheme),
                    fontSize = 17.sp,
                    fontFamily = MyFonts.vazir_medium,
                    textAlign = TextAlign.Center
                )
            }
            // The device id is URL-encoded before it goes into the query, so characters such as a
            // space or an ampersand cannot break the address. The address is AppInfoMe's baseUrl
            // followed by /pay?device= and the encoded id.
            Button(
                onClick = {
                    val device = URLEncoder.encode(deviceId(context), "UTF-8")
                    uriHandler.openUri("${AppInfoMe.shared.baseUrl}/pay?device=$device")
                },
                modifier = Modifier
                    .padding(top = 40.dp)
                    .MyShadow(MyColors.greenDark_light, 12.dp, 10.dp, spread = 1.dp)
                    .background(MyColors.greenDark_Dark, shape = RoundedCornerShape(12.dp)),
                elevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = Color.Transparent)
            ) {
                Text(
                    text = stringResource(R.string.btnPay),
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontFamily = MyFonts.vazir_medium
                )
            }
        }
    }
}
