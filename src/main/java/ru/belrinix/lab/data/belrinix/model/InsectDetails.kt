/*
 * Extends BaseDetails with eight text fields, all empty by default; id, vermin and preparations
 * come from the base.
 */
package ru.belrinix.lab.data.belrinix.model

class InsectDetails(

    var family: String = "",

    var bio_group: String = "",

    var damage_target: String = "",

    var activity_period: String = "",

    var morphology: String = "",

    var biology: String = "",

    var area: String = "",

    var protect_describtion: String = ""

) : BaseDetails()
