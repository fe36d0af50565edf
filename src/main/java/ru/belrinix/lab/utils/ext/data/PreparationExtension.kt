/*
 * Resolves a preparation's display color from its preparation group id. Four PreparationGroupEnum
 * entries have their own color resource, and a null group or any other id falls back to
 * colorPrimary.
 */
package ru.belrinix.lab.utils.ext.data

import android.content.Context
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import ru.belrinix.lab.R
import ru.belrinix.lab.data.belrinix.model.Preparation
import ru.belrinix.lab.utils.PreparationGroupEnum

@ColorInt
fun Preparation.getColor(context: Context): Int {
    val colorRes = when (this.preparationGroup?.id) {
        PreparationGroupEnum.HERB.id -> R.color.prep_group_herb
        PreparationGroupEnum.FUNG.id -> R.color.prep_group_fung
        PreparationGroupEnum.INSECT.id -> R.color.prep_group_insect
        PreparationGroupEnum.PROTR.id -> R.color.prep_group_protr
        else -> R.color.colorPrimary
    }
    // Returns the resolved ARGB int rather than the resource id, matching the ColorInt annotation.
    return ContextCompat.getColor(context, colorRes)
}
