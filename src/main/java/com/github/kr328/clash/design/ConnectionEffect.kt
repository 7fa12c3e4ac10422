/*
 * Holds the visual settings for one connection state: wash and button colors and alphas, ring
 * alphas, content fade, and which motions run.
 */
package com.github.kr328.clash.design

/**
 * Defaults give an enabled button with no rings at full content alpha, so callers set only what a
 * state changes.
 */
data class ConnectionEffect(
    val washColor: ConnectionEffectColor,
    val washAlpha: Float,
    val buttonEffect: ConnectionButtonEffect,
    val buttonColor: ConnectionEffectColor,
    val buttonBackgroundAlpha: Float,
    val ringAlphas: List<Float> = emptyList(),
    val contentAlpha: Float = 1f,
    val buttonEnabled: Boolean = true,
    val animateColorChange: Boolean,
    val rotateButtonRing: Boolean = false,
    val moveMap: Boolean = false,
    val animateLabel: Boolean = false,
    val showDisconnectedPowerIcon: Boolean = false,
)
