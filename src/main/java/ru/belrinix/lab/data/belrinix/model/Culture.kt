/*
 * Plain record: an id and a cultname string, defaulting to 0 and empty.
 */
package ru.belrinix.lab.data.belrinix.model

class Culture(

    var id: Int = 0,

    var cultname: String = ""
)
