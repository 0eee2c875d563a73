/*
 * Shows one ingredient as a full-width clickable row with a small icon that flips in 3D to show
 * whether the ingredient is selected. The caller owns the selection state through isSelected and
 * handles clicks, and the row only animates toward whatever state it is given.
 */
package com.obmelio.recipeappsframe.detail.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obmelio.recipeappsframe.R
import com.obmelio.recipeappsframe.data.Ingredient

/**
 * Clicking does not toggle anything here; the icon turns only after the caller changes isSelected
 * in response to onIngredientClick.
 */
@Composable
fun FlipIconButton(onIngredientClick: () -> Unit, isSelected: Boolean, backgroundColor: Color, ingredient: Ingredient) {
    // Animates toward 180 when selected and back toward 0 when not, over 600 ms; a change mid-flip
    // retargets from the current angle.
    val ingredientRotation by animateFloatAsState(
        targetValue = if (isSelected) 180f else 0f,
        animationSpec = tween(
            durationMillis = 600
        ),
        label = "FlipIconAnimation"
    )
    // The front face stays visible until the icon has turned halfway
    val isFront = ingredientRotation <= 90f

    // clickable comes before the padding in the chain, so the whole padded row, not just its
    // content, responds to taps.
    val textRegion = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .background(backgroundColor)
        .clickable(onClick = onIngredientClick)

    Row(
        modifier = textRegion
            .padding(horizontal = 32.dp, vertical = 4.dp)
        , verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(24.dp)
                .graphicsLayer {
                    rotationY = ingredientRotation
                    // Scaling by density keeps the perspective similar across screens, e.g.
                    // density 2.75 gives a camera distance of 33.
                    cameraDistance = 12f * density
                },
            contentAlignment = Alignment.Center
        ) {
            // The front face is tinted with the secondary colour, and the back face with primary.
            if (isFront)
                Icon(
                    painter = painterResource(id = R.drawable.detail_ing_unselected),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.secondary,
                    modifier = Modifier.fillMaxSize()
                )
            else {
                // Both back-face icons are stacked in the same 24 dp box, so the selected drawable
                // is drawn over the unselected one.
                Box(contentAlignment = Alignment.TopStart) {
                    Icon(
                        painter = painterResource(id = R.drawable.detail_ing_unselected),
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.primary,
                        modifier = Modifier.fillMaxSize()
                    )
                    Icon(
                        painter = painterResource(id = R.drawable.detail_ing_selected),
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.primary,
                        modifier = Modifier
                            .fillMaxSize()
                            .graphicsLayer {
                                // This counter-rotation cancels the outer flip, e.g. an outer
                                // angle of 135 plus 180 mirrors the icon back so it does not
                                // appear reversed.
                                rotationY = 180f
                            }
                    )
                }
            }
        }
        // The name is trimmed so leading or trailing spaces do not shift it away from the icon.
        Text(
            text = ingredient.name.trim(),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(backgroundColor)
                .padding(start = 16.dp, end = 32.dp, top = 16.dp, bottom = 16.dp)
            ,
            style = MaterialTheme.typography.bodyMedium.copy(
                fontWeight = FontWeight(800),
                fontFamily = FontFamily(Font(R.font.helvetica))
            ),
        )
    }
}
