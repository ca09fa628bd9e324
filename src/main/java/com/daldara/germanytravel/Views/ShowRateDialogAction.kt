/*
 * Click callback that asks the view model to show the rating dialog, calling showDialogRate
 * without an argument so its default value applies.
 */
package com.daldara.germanytravel.Views

import com.daldara.germanytravel.data.model.MenuSelectViewModel

class ShowRateDialogAction(private val viewModel: MenuSelectViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.showDialogRate()
    }
}
