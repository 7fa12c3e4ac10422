/*
 * Maps a connection UI state to its ConnectionEffect. NotConfigured, Disconnected, Error, Failed
 * and Expired share one outlined look on a bad-colored wash. Connecting spins the button in the
 * warn color. Connected fills it in the ok color. Disconnecting keeps Connected's colors but dims
 * the content and disables the button.
 */
package com.github.kr328.clash.design

/**
 * motionAllowed only gates the animation flags and never the colors or alphas. With motion off,
 * Connected keeps wash alpha 0.30 and both rings but neither moves the map nor animates the label.
 */
fun connectionEffect(
    state: MainDesign.ConnectionUiState,
    motionAllowed: Boolean,
): ConnectionEffect {
    return when (state) {
        // Same values as Disconnected and the error group, so a change to one of these branches
        // should be copied to the other two.
        MainDesign.ConnectionUiState.NotConfigured -> ConnectionEffect(
            washColor = ConnectionEffectColor.Bad,
            washAlpha = 0.28f,
            buttonEffect = ConnectionButtonEffect.Outlined,
            buttonColor = ConnectionEffectColor.Brand,
            buttonBackgroundAlpha = 0.08f,
            animateColorChange = motionAllowed,
            showDisconnectedPowerIcon = true,
        )

        MainDesign.ConnectionUiState.Disconnected -> ConnectionEffect(
            washColor = ConnectionEffectColor.Bad,
            washAlpha = 0.28f,
            buttonEffect = ConnectionButtonEffect.Outlined,
            buttonColor = ConnectionEffectColor.Brand,
            buttonBackgroundAlpha = 0.08f,
            animateColorChange = motionAllowed,
            showDisconnectedPowerIcon = true,
        )

        // One ring at alpha 0.22, and the ring rotates only when motion is allowed.
        MainDesign.ConnectionUiState.Connecting -> ConnectionEffect(
            washColor = ConnectionEffectColor.Warn,
            washAlpha = 0.24f,
            buttonEffect = ConnectionButtonEffect.Spinning,
            buttonColor = ConnectionEffectColor.Warn,
            buttonBackgroundAlpha = 0.08f,
            ringAlphas = listOf(0.22f),
            animateColorChange = motionAllowed,
            rotateButtonRing = motionAllowed,
        )

        // Two rings fading outward, 0.16 then 0.07, with the button background at full alpha for
        // the filled style.
        MainDesign.ConnectionUiState.Connected -> ConnectionEffect(
            washColor = ConnectionEffectColor.Ok,
            washAlpha = 0.30f,
            buttonEffect = ConnectionButtonEffect.Filled,
            buttonColor = ConnectionEffectColor.Ok,
            buttonBackgroundAlpha = 1f,
            ringAlphas = listOf(0.16f, 0.07f),
            animateColorChange = motionAllowed,
            moveMap = motionAllowed,
            animateLabel = motionAllowed,
        )

        // Reuses Connected's colors and rings but halves the content alpha and sets buttonEnabled
        // to false. Only the color change animates here.
        MainDesign.ConnectionUiState.Disconnecting -> ConnectionEffect(
            washColor = ConnectionEffectColor.Ok,
            washAlpha = 0.30f,
            buttonEffect = ConnectionButtonEffect.Disabled,
            buttonColor = ConnectionEffectColor.Ok,
            buttonBackgroundAlpha = 1f,
            ringAlphas = listOf(0.16f, 0.07f),
            contentAlpha = 0.5f,
            buttonEnabled = false,
            animateColorChange = motionAllowed,
        )

        // Error, Failed and Expired reuse the disconnected appearance.
        MainDesign.ConnectionUiState.Error, MainDesign.ConnectionUiState.Failed, MainDesign.ConnectionUiState.Expired -> ConnectionEffect(
            washColor = ConnectionEffectColor.Bad,
            washAlpha = 0.28f,
            buttonEffect = ConnectionButtonEffect.Outlined,
            buttonColor = ConnectionEffectColor.Brand,
            buttonBackgroundAlpha = 0.08f,
            animateColorChange = motionAllowed,
            showDisconnectedPowerIcon = true,
        )
    }
}
