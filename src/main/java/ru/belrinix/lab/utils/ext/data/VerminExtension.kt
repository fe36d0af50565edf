/*
 * Picks a list placeholder drawable by vermin group id. Weed, insect and disease groups get their
 * own image, and a null group or any other id gets the generic photo placeholder.
 */
package ru.belrinix.lab.utils.ext.data

import androidx.annotation.DrawableRes
import ru.belrinix.lab.R
import ru.belrinix.lab.data.belrinix.model.Vermin
import ru.belrinix.lab.utils.VerminGroupEnum

@DrawableRes
fun Vermin.getListPlaceHolder(): Int {
    return when (this.verminGroup?.id) {
        VerminGroupEnum.Weed.id -> R.drawable.placeholder_weeds
        VerminGroupEnum.Insect.id -> R.drawable.placeholder_insect
        VerminGroupEnum.Disease.id -> R.drawable.placeholder_disease
        else -> R.drawable.placeholder_photo
    }
}
