/*
 * Builds a reading stylesheet by turning color resources into CSS custom properties that the later
 * rules reference, and a private helper converts each color int to hex.
 */
package com.github.kr328.clash.design.util

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.twinsoft.nodenow.external.R
import java.util.Locale

/**
 * CSS that restyles a page with the app's reading colors, an even font size and readable
 * list/indent margins. Colors are injected as `#RRGGBB` values resolved from the `nn_*` resources.
 */
fun readingCss(context: Context): String = """
        :root { --nn-bg:${context.color(R.color.nn_bg)}; --nn-surface:${context.color(R.color.nn_surface)};
          --nn-surface-2:${context.color(R.color.nn_surface_2)}; --nn-ink:${context.color(R.color.nn_ink)};
          --nn-mist:${context.color(R.color.nn_mist)}; --nn-brand:${context.color(R.color.nn_brand)};
          --nn-brand-ink:${context.color(R.color.nn_brand_ink)}; --nn-line:${context.color(R.color.nn_line)}; }
        html, body { background:var(--nn-bg) !important; color:var(--nn-ink) !important; }
        body, article, .prose { font-size:15px !important; line-height:1.65 !important; }
        p { margin:0 0 12px !important; }
        ol, ul { padding-inline-start:30px !important; margin:0 0 12px !important; }
        li { padding-inline-start:4px; margin-bottom:4px; }
        code, kbd, .ui { background:var(--nn-surface-2) !important; color:var(--nn-ink) !important;
          padding:1px 6px; border-radius:8px; }
        a { color:var(--nn-brand); }
    """.trimIndent()

/**
 * Masking with 0xFFFFFF drops the alpha byte, and Locale.ROOT keeps the hex digits ASCII. For
 * example, opaque white 0xFFFFFFFF becomes #FFFFFF and 0x80123456 becomes #123456, so any
 * translucency is lost.
 */
private fun Context.color(@ColorRes colorRes: Int): String =
    String.format(Locale.ROOT, "#%06X", ContextCompat.getColor(this, colorRes) and 0xFFFFFF)
