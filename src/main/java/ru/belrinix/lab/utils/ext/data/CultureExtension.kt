/*
 * Maps a culture's id to the icon drawable of the matching MainCulture entry, checking seven
 * listed entries in order and giving null for any id none of them carries, so callers must handle
 * a missing icon.
 */
package ru.belrinix.lab.utils.ext.data

import androidx.annotation.DrawableRes
import ru.belrinix.lab.data.belrinix.model.Culture
import ru.belrinix.lab.utils.MainCulture

@get:DrawableRes
val Culture.iconRes: Int?
    get() {
        return when (this.id) {
            MainCulture.SOYBEAN.id -> MainCulture.SOYBEAN.iconResId
            MainCulture.SUNFLOWER.id -> MainCulture.SUNFLOWER.iconResId
            MainCulture.BARELY.id -> MainCulture.BARELY.iconResId
            MainCulture.WHEAT.id -> MainCulture.WHEAT.iconResId
            MainCulture.CORN.id -> MainCulture.CORN.iconResId
            MainCulture.RAPE.id -> MainCulture.RAPE.iconResId
            MainCulture.SUGAR_BEAT.id -> MainCulture.SUGAR_BEAT.iconResId
            else -> null
        }
    }
