/*
 * Renders a bar chart inside a lazy list item, passing the word count and the view model's chart
 * data to BarChart.
 */
package com.daldara.germanytravel.Views

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.daldara.germanytravel.Helper.BarChart
import com.daldara.germanytravel.data.model.MenuSelectViewModel

class ChartItemContent(
    private val countWords: Int,
    private val viewModel: MenuSelectViewModel
) {
    @Composable
    fun LazyItemScope.Content() {
        BarChart(countWords, viewModel.chartData)
    }
}
