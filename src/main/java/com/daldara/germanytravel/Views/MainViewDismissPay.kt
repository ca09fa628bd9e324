/*
 * Hides the payment dialog when called, by setting the shared showDialogPay state to false.
 */
package com.daldara.germanytravel.Views

import androidx.compose.runtime.MutableState

class MainViewDismissPay(
    private val showDialogPay: MutableState<Boolean>

) : () -> Unit {
    override fun invoke() {
        showDialogPay.value = false
    }
}
