package ru.belrinix.lab.utils

/**
 * Ids of the catalog's vermin groups; All (0) means every group.
 */
enum class VerminGroupEnum(val id: Int) {
    /**
     * All (0) means no group filter. The other ids must equal the catalog's vermin_types ids.
     */
    All(0),
    Disease(1),
    Insect(2),
    Weed(3)
}
