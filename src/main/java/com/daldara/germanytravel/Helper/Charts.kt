/*
 * Draws a lesson's progress: a bar chart of words done in each practice mode, two ring indicators
 * and a linear step bar. Every ratio goes through progressFraction. A zero total therefore gives
 * an empty bar or ring instead of dividing by zero, and a count above the total is capped at full.
 * Both public rings share the private ProgressRing, which draws a track circle and then a coloured
 * arc over it. Colours follow the system dark theme through MyColors.
 */
package com.daldara.germanytravel.Helper

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.daldara.germanytravel.R
import com.daldara.germanytravel.getResourceIdByName
import com.daldara.germanytravel.ui.theme.MyColors
import com.daldara.germanytravel.ui.theme.MyFonts
import kotlin.math.roundToInt

/** done / total between 0 and 1; 0 when total is 0. */
internal fun progressFraction(done: Int, total: Int): Float =
    if (total > 0) (done.toFloat() / total).coerceIn(0f, 1f) else 0f

/** One bar per practice mode, its height value / countWords, the mode's icon under it. */
@Composable
fun BarChart(countWords: Int, chartData: List<BarChartData>) {
    val isDark = isSystemInDarkTheme()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp)
            .background(MyColors.customGrayRow(isDark), RoundedCornerShape(8.dp))
            .padding(8.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Bottom
    ) {
        // Each BarChartData becomes one column holding its count, the bar and the icon. The Row
        // aligns children to the bottom, so all bars share one baseline even when the count text
        // or icon differs.
        chartData.forEach { bar ->
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text("${bar.value}", color = MyColors.customGrayTitle(isDark), fontSize = 11.sp, fontFamily = MyFonts.vazir)
                Box(
                    Modifier
                        .height(100.dp)
                        .width(16.dp)
                        .background(MyColors.customBgBlue, RoundedCornerShape(4.dp)),
                    contentAlignment = Alignment.BottomCenter
                ) {
                    // The inner box grows up from the bottom of the 100 dp track because the outer
                    // box aligns it BottomCenter. For example, value 15 with countWords 60 gives
                    // 0.25, a 25 dp fill. A value of 0 or a countWords of 0 gives no fill.
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .fillMaxHeight(progressFraction(bar.value, countWords))
                            .background(MyColors.customBtnBlue, RoundedCornerShape(4.dp))
                    )
                }
                // bar.icon must be the exact name of a field in R.drawable. getResourceIdByName
                // finds it by reflection, and a name with no such field makes getField throw
                // NoSuchFieldException while composing.
                Image(
                    painter = painterResource(getResourceIdByName(bar.icon, R.drawable::class.java)),
                    contentDescription = bar.title,
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .size(24.dp)
                )
            }
        }
    }
}

/** A ring filled to progress (0..1) with text in its middle. */
@Composable
private fun ProgressRing(progress: Float, color: Color, trackColor: Color, size: Dp, text: String, fontSize: TextUnit) {
    Box(Modifier.size(size), contentAlignment = Alignment.Center) {
        // The 3 dp padding is inset from the box edge. The 4 dp stroke is centred on the circle's
        // outline, so the padding keeps it inside the size box.
        Canvas(Modifier.fillMaxSize().padding(3.dp)) {
            val stroke = Stroke(width = 4.dp.toPx(), cap = StrokeCap.Round)
            drawArc(trackColor, 0f, 360f, false, style = stroke)
            // The arc starts at -90 degrees, the top, and sweeps clockwise by 360 * progress
            // degrees. For example, 0.5 draws the right half over the full-circle track.
            drawArc(color, -90f, 360f * progress, false, style = stroke)
        }
        Text(text, color = color, fontSize = fontSize, fontFamily = MyFonts.vazir_medium)
    }
}

/** A ring of percent (words done) out of numberWords, "percent/numberWords" in the middle. */
@Composable
fun CustomMeCircularProgressPercent(
    percent: Int,
    numberWords: Int,
    foregroundIndicatorColor: Color,
    backgroundIndicatorTrackColor: Color,
    size: Dp
) {
    // Only the ring is capped, not the label. Passing percent 12 with numberWords 10 fills the
    // ring completely and still reads 12/10.
    ProgressRing(
        progressFraction(percent, numberWords),
        foregroundIndicatorColor,
        backgroundIndicatorTrackColor,
        size,
        "$percent/$numberWords",
        10.sp
    )
}

/** The whole lesson's progress: completedDoneWords out of countWords words in each of modes modes. */
@Composable
fun CustomProgressLevelPractice(countWords: Int, modes: Int, completedDoneWords: Int) {
    // The total is countWords in each of modes modes. For example, countWords 20, modes 7 and
    // completedDoneWords 35 give 35 / 140 = 0.25, shown as 25%.
    val progress = progressFraction(completedDoneWords, countWords * modes)
    ProgressRing(
        progress,
        MyColors.customBtnBlue,
        MyColors.customBgBlue,
        90.dp,
        "${(progress * 100).roundToInt()}%",
        18.sp
    )
}

/** A bar of (index + 1) / size with "index+1 / size" under it. */
@Composable
fun ShowProgress(size: Int, index: Int) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // index is zero-based, so one is added for both the bar and the label. Index 0 of 10 shows
        // 0.1 and 1 / 10, and index 9 shows a full bar.
        LinearProgressIndicator(
            progress = progressFraction(index + 1, size),
            modifier = Modifier.fillMaxWidth(),
            color = MyColors.customBtnBlue,
            backgroundColor = MyColors.customBgBlue
        )
        Text("${index + 1} / $size", color = MyColors.customGrayTitle(isSystemInDarkTheme()), fontSize = 14.sp, fontFamily = MyFonts.vazir_medium)
    }
}
