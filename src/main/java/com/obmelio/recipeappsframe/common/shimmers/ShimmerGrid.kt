/*
 * Loading placeholders: a grid of card shimmers and a banner-sized block, both painted with
 * ShimmerEffect's brush.
 */
package com.obmelio.recipeappsframe.common.shimmers

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.obmelio.recipeappsframe.CommonHelper
import com.obmelio.recipeappsframe.DeviceType

/** Placeholder cards for a recipe grid: 2 columns on phones, 3 on tablets. */
@Composable
fun ShimmerGrid() {
    // One brush is read once and shared by every card, so all cards animate in step.
    val brush = ShimmerEffect.brush()
    // Only PHONE_PORTRAIT gives 2 columns, and phones in landscape count as PHONE_PORTRAIT too.
    val columns = if (CommonHelper.getDeviceType() == DeviceType.PHONE_PORTRAIT) 2 else 3
    Column(
        modifier = Modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Three rows, so 6 cards on phones and 9 on tablets.
        repeat(3) {
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                repeat(columns) {
                    // weight splits each row equally after the 16 dp gaps; each card gets the
                    // shared brush and 160.
                    Box(Modifier.weight(1f)) { ShimmerItemHome(brush, 160) }
                }
            }
        }
    }
}

/** A banner-ad sized placeholder of heightDp. */
@Composable
fun GoogleBannerAdShimmer(heightDp: Int) {
    // Clipping comes before the background, so the shimmer stays inside the rounded corners.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(heightDp.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(ShimmerEffect.brush())
    )
}
