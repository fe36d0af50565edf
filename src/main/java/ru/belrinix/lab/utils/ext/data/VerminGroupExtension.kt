/*
 * Resolves per-group colors for vermin groups: a card color, a text color, and a pair for
 * spoilers. Disease, Insect and Weed ids each have their own colors. Any other id falls back to
 * colorPrimary, or to colorPrimaryDark and colorPrimary in the pair. All three return resolved
 * ARGB ints via ContextCompat.getColor, so each needs a context.
 */
package ru.belrinix.lab.utils.ext.data

import android.content.Context
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import ru.belrinix.lab.R
import ru.belrinix.lab.data.belrinix.model.VerminGroup
import ru.belrinix.lab.utils.VerminGroupEnum

@ColorInt
fun VerminGroup.getCardColor(context: Context): Int {
    return ContextCompat.getColor(
        context,
        when (this.id) {
            VerminGroupEnum.Disease.id -> R.color.humming_bird
            VerminGroupEnum.Insect.id -> R.color.twilight
            VerminGroupEnum.Weed.id -> R.color.chrome_white
            else -> R.color.colorPrimary
        }
    )
}

@ColorInt
fun VerminGroup.getTextColor(context: Context): Int {
    return ContextCompat.getColor(
        context,
        when (this.id) {
            VerminGroupEnum.Disease.id -> R.color.cerulean
            VerminGroupEnum.Insect.id -> R.color.plum
            VerminGroupEnum.Weed.id -> R.color.sushi
            else -> R.color.colorPrimary
        }
    )
}

/**
 * The pair's second value always equals getTextColor's color for the same id. The first equals
 * getCardColor only for Disease; Insect and Weed use prim and loafer instead of twilight and
 * chrome_white.
 */
fun VerminGroup.getSpoilerColors(context: Context): Pair<Int,Int> {
    return when (this.id) {
        VerminGroupEnum.Disease.id -> ContextCompat.getColor(context,
            R.color.humming_bird) to ContextCompat.getColor(context,
            R.color.cerulean)
        VerminGroupEnum.Insect.id -> ContextCompat.getColor(context,
            R.color.prim) to ContextCompat.getColor(context,
            R.color.plum)
        VerminGroupEnum.Weed.id -> ContextCompat.getColor(context,
            R.color.loafer) to ContextCompat.getColor(context,
            R.color.sushi)
        else -> ContextCompat.getColor(context,
            R.color.colorPrimaryDark) to ContextCompat.getColor(context,
            R.color.colorPrimary)
    }
}
