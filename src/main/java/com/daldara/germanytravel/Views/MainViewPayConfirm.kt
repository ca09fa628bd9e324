/*
 * Handles the confirm button of the payment dialog. When the buyCoffee preference is true it opens
 * the AppInfoMe path through the URI handler; otherwise it pushes the PaymentAppCl screen, and in
 * both cases it then closes the dialog. The preference is cast to Boolean, so a stored value of
 * another type throws.
 */
package com.daldara.germanytravel.Views

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.UriHandler

import cafe.adriel.voyager.navigator.Navigator

import com.daldara.germanytravel.Helper.AppInfoMe
import com.daldara.germanytravel.Helper.KeyPr
import com.daldara.germanytravel.Helper.PreferencesManager
import com.daldara.germanytravel.IAP.PaymentAppCl

class MainViewPayConfirm(
    private val prManager: PreferencesManager,
    private val uriHandler: UriHandler,
    private val navigator: Navigator,
    private val showDialogPay: MutableState<Boolean>

) : () -> Unit {
    override fun invoke() {
        val allowToBuy = prManager.getData(KeyPr.buyCoffee, false) as Boolean
        if (allowToBuy) {
            val path = AppInfoMe.shared.pathBuyMeCoffe()
            uriHandler.openUri(path)
        } else {
            navigator.push(PaymentAppCl())
        }
        showDialogPay.value = false
    }
}
