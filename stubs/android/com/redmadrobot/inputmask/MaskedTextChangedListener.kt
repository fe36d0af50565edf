// Stand-in for redmadrobot input-mask (com.redmadrobot.inputmask): formats the typed digits into a
// mask such as "+7 ([000]) [000]-[00]-[00]", where each 0 in brackets is one required digit.
package com.redmadrobot.inputmask

import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.widget.EditText

class MaskedTextChangedListener(private val format: String, private val valueListener: ValueListener?) : TextWatcher {

    interface ValueListener {
        fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String)
    }

    private var editing = false

    /**
     * Walks the mask: a literal is written while input remains and consumes the same input char;
     * a slot takes the next digit of the input. Returns the text, the slot digits and whether every
     * slot is filled.
     */
    fun apply(text: String): Triple<String, String, Boolean> {
        val formatted = StringBuilder()
        val extracted = StringBuilder()
        var i = 0
        var inSlot = false
        for (c in format) {
            when {
                c == '[' -> inSlot = true
                c == ']' -> inSlot = false
                // Every character in brackets takes one digit: unlike the library, 9 is not
                // optional and A takes no letter.
                inSlot -> {
                    while (i < text.length && !text[i].isDigit()) i++
                    if (i == text.length) return Triple(formatted.toString(), extracted.toString(), false)
                    formatted.append(text[i])
                    extracted.append(text[i++])
                }
                i < text.length -> {
                    formatted.append(c)
                    if (text[i] == c) i++
                }
                else -> return Triple(formatted.toString(), extracted.toString(), false)
            }
        }
        return Triple(formatted.toString(), extracted.toString(), true)
    }

    override fun afterTextChanged(s: Editable) {
        if (editing) return
        val (formatted, extracted, filled) = apply(s.toString())
        editing = true
        if (formatted != s.toString()) s.replace(0, s.length, formatted)
        Selection.setSelection(s, s.length)
        editing = false
        valueListener?.onTextChanged(filled, extracted, formatted)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    companion object {
        fun installOn(editText: EditText, format: String, valueListener: ValueListener?): MaskedTextChangedListener =
            MaskedTextChangedListener(format, valueListener).also { editText.addTextChangedListener(it) }
    }
}
