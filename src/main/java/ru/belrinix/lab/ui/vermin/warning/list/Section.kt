/*
 * A Warning that carries only a Culture, used as a list section header.
 */
package ru.belrinix.lab.ui.vermin.warning.list

import ru.belrinix.lab.data.belrinix.model.Culture
import ru.belrinix.lab.data.request.remote.model.Warning

class Section(culture: Culture) : Warning(){
    init {
        this.culture = culture
    }
}
