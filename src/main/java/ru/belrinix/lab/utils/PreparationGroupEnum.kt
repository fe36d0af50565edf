package ru.belrinix.lab.utils

/**
 * Ids of the catalog's preparation groups.
 */
enum class PreparationGroupEnum(val id: Int) {
    /**
     * Ids must equal the catalog's prep_groups ids. A preparation's group id picks its entry here.
     */
    HERB(1),
    FUNG(2),
    INSECT(3),
    PROTR(4)
}
