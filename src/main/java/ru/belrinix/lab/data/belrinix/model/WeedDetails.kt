/*
 * Holds descriptive text about a weed as plain mutable fields that default to empty, extends
 * BaseDetails, and has no DBFlow table annotation.
 */
package ru.belrinix.lab.data.belrinix.model

class WeedDetails( var family: String = "",
                   var roots: String = "",
                   var stems: String = "",
                   var leaf: String = "",
                   var flowers: String = "",
                   var fetus: String = "",
                   var bio_features: String = "",
                   var protect_describtion: String = "") : BaseDetails()
