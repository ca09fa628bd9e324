/*
 * Small UI helpers: a colour-to-ARGB conversion, a network check, and a modifier that paints a
 * soft shadow behind any composable.
 */
package com.daldara.germanytravel.Helper

import android.content.Context
import android.net.ConnectivityManager
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun colorToInt(color: Color): Int = color.toArgb()

/** True when the active network is connected. */
fun isOnline(context: Context): Boolean {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // activeNetworkInfo is null when there is no network. The safe call with == true turns that
    // case into false.
    @Suppress("DEPRECATION")
    return manager.activeNetworkInfo?.isConnected == true
}

/** Draws a blurred rounded shadow of [color] behind the content. */
fun Modifier.MyShadow(
    color: Color = Color.Black,
    borderRadius: Dp = 0.dp,
    blurRadius: Dp = 0.dp,
    offsetY: Dp = 0.dp,
    offsetX: Dp = 0.dp,
    spread: Dp = 0.dp
) = drawBehind {
    drawIntoCanvas { canvas ->
        val paint = Paint()
        val frameworkPaint = paint.asFrameworkPaint()
        val spreadPx = spread.toPx()
        // The rectangle's own paint is fully transparent, so only its shadow layer shows. With
        // blurRadius 0 no layer is set and nothing visible is drawn.
        frameworkPaint.color = color.copy(alpha = 0f).toArgb()
        if (blurRadius != 0.dp) {
            frameworkPaint.setShadowLayer(blurRadius.toPx(), offsetX.toPx(), offsetY.toPx(), color.toArgb())
        }
        // spread grows the rectangle on every side. For example, a 1 dp spread at density 2 on a
        // 100 by 40 px node draws from -2,-2 to 102,42 px.
        canvas.drawRoundRect(
            -spreadPx, -spreadPx, size.width + spreadPx, size.height + spreadPx,
            borderRadius.toPx(), borderRadius.toPx(), paint
        )
    }
}
