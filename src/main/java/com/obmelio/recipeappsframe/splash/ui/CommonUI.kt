package com.obmelio.recipeappsframe.splash.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.obmelio.recipeappsframe.CommonHelper
import com.obmelio.recipeappsframe.R

/**
 * 스플래시 텍스트 컴포넌트 - 화면 크기에 따라 최적화된 텍스트 표시
 * 
 * 폴드블 기기나 큰 화면에서는 왼쪽 정렬로 표시하고,
 * 일반 화면에서는 중앙 정렬로 표시
 * 
 * @param isLargeScreen 큰 화면 여부 (폴드블 기기 등)
 */
@Composable
fun SplashAdaptiveText(isLargeScreen: Boolean) {
    val splashTitle = stringResource(R.string.splash_title)
    // The tablet style is used only when isLargeScreen is also true. A tablet that reports a
    // regular screen gets the plain displayLarge style.
    val isTablet = isLargeScreen && CommonHelper.isTablet()
    
    val textStyle = when {
        isTablet -> {
            MaterialTheme.typography.displayLarge.copy(
                fontFamily = FontFamily(Font(R.font.helvetica)),
                fontWeight = FontWeight.ExtraBold,
                shadow = Shadow(
                    color = Color.Black.copy(alpha = 0.5f),
                    offset = Offset(2f, 2f),
                    blurRadius = 10f
                )
            )
        }
        isLargeScreen -> MaterialTheme.typography.displayMedium.copy(
            color = MaterialTheme.colorScheme.onBackground,
            fontWeight = FontWeight.SemiBold,
            fontFamily = FontFamily(Font(R.font.helvetica))
        )
        else -> MaterialTheme.typography.displayLarge.copy(
            color = MaterialTheme.colorScheme.onBackground,
            fontWeight = FontWeight.SemiBold,
            fontFamily = FontFamily(Font(R.font.helvetica))
        )
    }
    
    val baseModifier = Modifier
        .padding(
            start = if (isLargeScreen) 32.dp else 16.dp,
            top = if (isLargeScreen) 80.dp else 16.dp,
            end = if (isLargeScreen) 32.dp else 16.dp,
            bottom = 0.dp
        )
        .fillMaxWidth()
    
    // Only regular screens get system bars padding
    val modifier = if (!isLargeScreen) {
        // System bar insets are added inside the 16dp padding. Large screens skip them and rely on
        // the 80dp top padding instead.
        baseModifier.systemBarsPadding()
    } else {
        baseModifier
    }
    
    // The explicit color argument overrides any color in textStyle, so large screens always draw
    // white text, even with the onBackground color set in the displayMedium style.
    val textColor = if (isLargeScreen) Color.White else MaterialTheme.colorScheme.onBackground
    
    Text(
        text = splashTitle,
        modifier = modifier,
        color = textColor,
        textAlign = if (isLargeScreen) TextAlign.Left else TextAlign.Center,
        style = textStyle
    )
}

/**
 * 스플래시 이미지 컴포넌트 - 다양한 크기와 스타일 지원
 * 
 * @param modifier Modifier 타입으로 크기, 위치 등을 설정
 * @param contentScale ContentScale은 이미지의 크기 조정 방식을 설정 (Crop: 중앙 기준으로 자르기)
 * @param isVisible Boolean 타입으로 이미지 표시 여부 설정
 * @param scale 이미지에 적용할 스케일 배율
 */
@Composable
fun SplashImage(
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    isVisible: Boolean = true,
    scale: Float = 1.0f  // 기본값 1.0f
) {
    // Returning before Image means the painter is never created, so the drawable is not loaded
    // when hidden.
    if (!isVisible) return
    
    // scale is a draw-time transform applied after fillMaxSize. Layout size stays the same, and a
    // scale above 1 draws past the bounds.
    Image(
        painter = rememberAsyncImagePainter(
            model = R.drawable.splash_background,
            imageLoader = coil.Coil.imageLoader(LocalContext.current)
        ),
        contentDescription = null,
        modifier = modifier
            .fillMaxSize()
            .scale(scale),  // 스케일 팩터 적용
        contentScale = contentScale
    )
}

/**
 * 공통 버튼 컴포넌트
 * 
 * @param onClick 버튼 클릭 시 실행되는 함수
 * @param modifier Modifier 타입으로 버튼의 크기, 위치, 스타일을 설정
 * @param containerColor 컨테이너 배경색
 * @param contentColor 텍스트 색상
 */
@Composable
fun CommonButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    containerColor: Color = MaterialTheme.colorScheme.primary,
    contentColor: Color = MaterialTheme.colorScheme.onPrimary
) {
    // contentColor is not given to buttonColors. It reaches the label only through the text style
    // below.
    Button(
        onClick = onClick,
        modifier = modifier,
        colors = ButtonDefaults.buttonColors(
            containerColor = containerColor
        )
    ) {
        Text(
            text = stringResource(R.string.get_started),
            style = MaterialTheme.typography.labelLarge.copy(
                color = contentColor,
                fontFamily = FontFamily(Font(R.font.helvetica)), // Helvetica 폰트 사용
                fontWeight = FontWeight.SemiBold
            )
        )
    }
}
