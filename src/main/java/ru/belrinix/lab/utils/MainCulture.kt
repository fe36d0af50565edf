package ru.belrinix.lab.utils

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ru.belrinix.lab.R

/**
 * The cultures of the main screen; ids are those of the catalog's cultures table, ALL (-1) means
 * no filtering.
 */
enum class MainCulture(val id: Int, @StringRes val nameResId: Int, @DrawableRes val iconResId: Int) {
    /**
     * Ids must equal the catalog's culture ids. ALL's -1 matches no row and means no filter.
     * Declaration order is the order mainCultures keeps, so moving an entry moves it on the main
     * screen.
     */
    ALL(-1, R.string.main_culture_all, R.drawable.ic_culture_all),
    SOYBEAN(1, R.string.main_culture_soybean, R.drawable.ic_culture_soybean),
    SUNFLOWER(2, R.string.main_culture_sunflower, R.drawable.ic_culture_sunflower),
    BARELY(3, R.string.main_culture_barely, R.drawable.ic_culture_barely),
    WHEAT(4, R.string.main_culture_wheat, R.drawable.ic_culture_wheat),
    CORN(5, R.string.main_culture_corn, R.drawable.ic_culture_corn),
    RAPE(6, R.string.main_culture_rape, R.drawable.ic_culture_rape),
    SUGAR_BEAT(7, R.string.main_culture_sugar_beet, R.drawable.ic_culture_sugar_beet),
    APPLE(8, R.string.main_culture_apple, R.drawable.ic_culture_apple),
    POTATO(9, R.string.main_culture_potato, R.drawable.ic_culture_potato),
    ONION(10, R.string.main_culture_onion, R.drawable.ic_culture_onion),
    TOMATO(11, R.string.main_culture_tomato, R.drawable.ic_culture_tomato)
}

/**
 * The cultures a request can name (all but ALL), in the main screen's order.
 */
val mainCultures: List<MainCulture> = MainCulture.values().filter { it != MainCulture.ALL }
