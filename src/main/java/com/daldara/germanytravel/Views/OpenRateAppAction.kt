/*
 * Click callback that opens this app's store listing through a market: URI, then calls the view
 * model's showDialogRate with true.
 */
package com.daldara.germanytravel.Views

import android.content.Context
import androidx.compose.ui.platform.UriHandler
import com.daldara.germanytravel.data.model.MenuSelectViewModel

class OpenRateAppAction(
    private val context: Context,
    private val uriHandler: UriHandler,
    private val viewModel: MenuSelectViewModel
) : () -> Unit {
    override fun invoke() {
        // The package name is read at runtime, so the link follows the id the app is built with.
        val url = "market://details?id=" + context.packageName
        uriHandler.openUri(url)
        viewModel.showDialogRate(true)
    }
}
