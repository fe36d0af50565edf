/*
 * Plain record: an id and three strings, defaulting to 0 and empty.
 */
package ru.belrinix.lab.data.belrinix.model

class Contact(

    var id: Int = 0,

    var name_fam: String = "",

    var telefon: String = "",

    var email: String = ""
)
