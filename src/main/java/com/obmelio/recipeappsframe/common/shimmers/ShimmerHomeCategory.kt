/*
 * Draws a loading placeholder for a home category screen: a thin top bar, then ten card skeletons
 * laid out in a grid. The device type sets how many columns the grid has, and the screen height in
 * dp sets each card's image height. A single brush from ShimmerEffect is created once and passed
 * to every shape, so all of them share the same fill. The preview renders the placeholder on a
 * fixed phone device.
 */
package com.obmelio.recipeappsframe.common.shimmers

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.obmelio.recipeappsframe.CommonHelper
import com.obmelio.recipeappsframe.DeviceType

@Composable
fun ShimmerHomeCategory() {
    val brush = ShimmerEffect.brush()

    // Holds the image height of each card in dp, along with how many cards fit in one row.
    data class DeviceConfig(val itemHeight: Int, val columns: Int)

    // The when has no else branch, so a new DeviceType value needs its own case here; for example,
    // an 800dp-tall phone in portrait gets 800 / 3 = 266dp, since integer division drops the
    // remainder, and one column.
    val deviceConfig = when (CommonHelper.getDeviceType()) {
        DeviceType.PHONE_PORTRAIT -> DeviceConfig(CommonHelper.getScreenHeightInDp() / 3, 1)
        DeviceType.TABLET_PORTRAIT -> DeviceConfig(CommonHelper.getScreenHeightInDp() / 4, 2)
        DeviceType.TABLET_LANDSCAPE -> DeviceConfig(CommonHelper.getScreenHeightInDp() / 3, 3)
    }

    // Only the size of this list matters, because each entry's value is never read.
    val items = List(10) { it }

    Column(
        modifier = Modifier
            .padding(bottom = 16.dp)
            .padding(horizontal = 16.dp)
            .fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {

        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp)
                .padding(horizontal = 16.dp)
                .height(4.dp)
                .background(brush)
        )

        // Splits the ten items into rows of the column count; with three columns the rows hold 3,
        // 3, 3 and 1, and the last row then gets two filler spacers.
        items.chunked(deviceConfig.columns).forEach { rowItems ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                rowItems.forEach {
                    // Equal weights split the row's width evenly once the 16dp gaps are taken out.
                    Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                        ShimmerItemHome(brush, deviceConfig.itemHeight)
                    }
                }

                // Fill the empty slots of a short last row so items keep equal widths
                if (rowItems.size < deviceConfig.columns) {
                    repeat(deviceConfig.columns - rowItems.size) {
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
        }
    }
}

/**
 * Builds one card skeleton: an image block of the given height, read as dp, followed by a title
 * bar and a line bar.
 */
@Composable
fun ShimmerItemHome(brush: Brush, height: Int) {
    Column(
        modifier = Modifier
            .padding(bottom = 8.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(brush)
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(height.dp)
        )

        Spacer(modifier = Modifier.height(16.dp))

        // The title bar is 70% of the width that is left after the 16dp side padding.
        Spacer(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(brush)
                .height(28.dp)
                .fillMaxWidth(0.7f)
        )

        Spacer(modifier = Modifier.height(6.dp))

        // The second bar spans the full padded width, with the same 28dp height as the title bar.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .clip(RoundedCornerShape(16.dp))
                .height(28.dp)
                .clip(MaterialTheme.shapes.medium)
                .background(brush)
                .padding(horizontal = 6.dp))

        Spacer(modifier = Modifier.height(16.dp))
    }
}

@Composable
@Preview(
    "Home Category Shimmer Preview (Screen Size)",
    device = Devices.PIXEL_4A,
    showBackground = false,
)
/**
 * The preview shows whatever layout CommonHelper reports for the preview device.
 */
fun ShimmerHomeCategoryPreview() {
    ShimmerHomeCategory()
}
