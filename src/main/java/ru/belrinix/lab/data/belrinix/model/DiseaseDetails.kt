/*
 * Extends BaseDetails with five text fields, each defaulting to an empty string.
 */
package ru.belrinix.lab.data.belrinix.model

class DiseaseDetails(

    var symptoms: String = "",

    var conditions: String = "",

    var infection_source: String = "",

    var eco_value: String = "",

    var protect_describtion: String = ""

) : BaseDetails()
