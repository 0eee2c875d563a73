/*
 * Turns a nullable banner response into a Material 3 multi-browse carousel of images with white
 * captions, sized by device type. Each banner is mapped by position to a CarouselItem whose image
 * resource id comes from DrawableResources using the banner's imageUrl. The carousel reads items
 * by index, and a tap reports the banner at that same index, so both lists must stay in the same
 * order and length. Each caption fades out as its item shrinks. Two private helpers supply the
 * caption styles, and a preview feeds in three sample banners.
 */
package com.obmelio.recipeappsframe.homecompose.ui.home.ui

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.carousel.HorizontalMultiBrowseCarousel
import androidx.compose.material3.carousel.rememberCarouselState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.obmelio.recipeappsframe.CommonHelper
import com.obmelio.recipeappsframe.DeviceType
import com.obmelio.recipeappsframe.DrawableResources
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.homecompose.ui.home.data.Banner
import com.obmelio.recipeappsframe.homecompose.ui.home.data.BannerResponse
import com.obmelio.recipeappsframe.homecompose.ui.home.data.CarouselItem
import kotlin.math.max

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ImageSlider(response: BannerResponse?, onClick: (Banner) -> Unit) {
    // A null response or a null category list gives an empty list, so the carousel state below
    // reports zero items.
    val bannerCategories = response?.bannerCategories ?: emptyList()

    // mapIndexed keeps order and length, which is what lets items[i] and bannerCategories[i] refer
    // to the same banner later.
    val items = bannerCategories.mapIndexed { index, banner ->
        val resourceId = DrawableResources.getDrawableResId(banner.imageUrl)
        Log.d(
            "ImageSlider",
            "Banner '${banner.name}' with imageUrl '${banner.imageUrl}' mapped to resourceId: $resourceId"
        )

        CarouselItem(
            index = index,
            imageResId = resourceId,
            title = banner.name,
            description = banner.description
        )
    }

    // The count lambda reads items, which is rebuilt on each recomposition, so the count follows
    // the latest response.
    val state = rememberCarouselState { items.count() }

    val deviceType = CommonHelper.getDeviceType()

    // The height depends on device type: a phone uses half the screen width, for example 400 gives
    // 400 - 200 = 200. A portrait tablet uses a quarter of the screen height, for example 1200
    // gives 300, and a landscape tablet uses a third.
    val carouselHeight = when (deviceType) {
        DeviceType.PHONE_PORTRAIT -> (CommonHelper.getScreenWidthInDp() - CommonHelper.getScreenWidthInDp() / 2)
        DeviceType.TABLET_PORTRAIT -> (CommonHelper.getScreenHeightInDp() / 4)
        DeviceType.TABLET_LANDSCAPE -> (CommonHelper.getScreenHeightInDp() / 3)
    }

    // This is only the preferred width; the carousel fits large, medium and small items around it.
    // On a landscape tablet, width - width/2 is about half the width, for example 800 gives 400.
    val itemWidth = when (deviceType) {
        DeviceType.PHONE_PORTRAIT -> CommonHelper.getScreenWidthInDp()
        DeviceType.TABLET_PORTRAIT -> (CommonHelper.getScreenWidthInDp() / 2)
        DeviceType.TABLET_LANDSCAPE -> (CommonHelper.getScreenWidthInDp() - CommonHelper.getScreenWidthInDp() / 2)
    }

    // The value is zero, so subtracting it in the alpha calculation below changes nothing.
    val lerpValue = 0.dp.value
    HorizontalMultiBrowseCarousel(
        state = state,
        preferredItemWidth = itemWidth.dp,
        itemSpacing = 16.dp,
        contentPadding = PaddingValues(horizontal = 0.dp),
        modifier = Modifier
            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp)
            .fillMaxWidth()
            .clip(MaterialTheme.shapes.large)
            .height(carouselHeight.dp)
    ) { i ->
        val item = items[i]
        // A click hands back the original Banner at index i rather than the CarouselItem, so the
        // caller sees fields such as clickOutUrl that the item does not carry.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable { onClick(bannerCategories[i]) }
                .background(MaterialTheme.colorScheme.surface),
            contentAlignment = Alignment.TopStart
        ) {
            // maskClip follows the item's shape as the carousel shrinks it, and the second clip
            // rounds the image's own corners.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(item.imageResId)
                    .crossfade(true)
                    .build(),
                contentDescription = "description",
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .maskClip(MaterialTheme.shapes.large)
                    .fillMaxSize()
                    .clip(MaterialTheme.shapes.large)
            )
            // The width comes from itemWidth, not the item's current width, so a shrunken item
            // cuts off its caption. The gradient fades from clear to black so the white text stays
            // readable.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .width(itemWidth.dp)
                    .padding(0.dp)
                    .maskClip(MaterialTheme.shapes.large)
                    .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black)))
                    .padding(16.dp)
                    .graphicsLayer {
                        // Calculate the absolute offset for the current item
                        val carouselItemDrawInfo = this@HorizontalMultiBrowseCarousel.carouselItemInfo
                        // If the item is at full size, size equals maxSize, so the offset equals
                        // the column width and alpha is 1. If the column is 400 wide and the item
                        // has shrunk from 400 to 100, the offset is 400 - 400 + 100 = 100, which
                        // gives an alpha of 0.25. max(0f) keeps the alpha at 0 when the shrinkage
                        // is larger than the column width.
                        val absoluteOffset =
                            (size.width - carouselItemDrawInfo.maxSize + carouselItemDrawInfo.size) - lerpValue
                        // Normalize the absolute offset
                        val normalizedOffset = max(0f, absoluteOffset) / size.width
                        // Interpolate the alpha value using linear interpolation
                        alpha = lerp(0f, 1f, normalizedOffset)
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The title and description share the fading column, so they fade together.
                Text(text = item.title, style = getTextStyleLarge())
                Text(text = item.description, style = getTextStyleSmall())
                // The spacer leaves 10dp of gradient below the description, on top of the 16dp
                // padding.
                Spacer(modifier = Modifier.height(10.dp))
            }
        }
    }
}

/**
 * This is a composable because it reads the typography from MaterialTheme. The title style is
 * white and extra bold, using the font resource R.font.helvetica.
 */
@Composable
private fun getTextStyleLarge() = MaterialTheme.typography.titleLarge.copy(
    color = Color.White,
    fontWeight = FontWeight.ExtraBold,
    fontFamily = FontFamily(Font(R.font.helvetica))
)

/**
 * The description uses the same white, extra bold font on the smaller titleSmall base.
 */
@Composable
private fun getTextStyleSmall() = MaterialTheme.typography.titleSmall.copy(
    color = Color.White,
    fontWeight = FontWeight.ExtraBold,
    fontFamily = FontFamily(Font(R.font.helvetica))
)

@OptIn(ExperimentalMaterial3Api::class)
@Preview
@Composable
fun BannerPreview() {
    // ImageSlider reads only name, description and imageUrl to build items. The other fields reach
    // the caller only through the Banner passed on click.
    val bannerResponse = BannerResponse(
        bannerCategories = listOf(
            Banner(
                name = "Winter Sale",
                description = "Get up to 50% off on winter essentials.",
                imageUrl = "https://example.com/images/winter-sale.jpg",
                clickOutUrl = "winter_sale",
                tag = "1"
            ),
            Banner(
                name = "Spring Collection",
                description = "Explore our new spring collection now.",
                imageUrl = "https://example.com/images/spring-collection.jpg",
                clickOutUrl = "spring_collection",
                tag = "2"
            ),
            Banner(
                name = "Back to School",
                description = "All you need for a great start to the school year.",
                imageUrl = "https://example.com/images/back-to-school.jpg",
                clickOutUrl = "back_to_school",
                tag = "3"
            )
        )
    )
    // The empty click lambda means taps in the preview do nothing.
    ImageSlider(bannerResponse, {})
}
