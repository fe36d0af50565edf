package ru.belrinix.lab.ui.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import ru.belrinix.lab.R
import ru.belrinix.lab.data.belrinix.model.Contact
import ru.belrinix.lab.utils.ext.startActivityForAction

/**
 * A contact's name, phone and e-mail; tapping the phone dials it, tapping the e-mail writes to it.
 */
class ContactView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        inflate(context, R.layout.view_contact, this)
        orientation = VERTICAL
    }

    fun setContactData(contact: Contact) {
        findViewById<TextView>(R.id.tv_contact_name).text = contact.name_fam
        findViewById<TextView>(R.id.tv_contact_phone).apply {
            text = contact.telefon
            setOnClickListener { context.startActivityForAction(Intent.ACTION_DIAL, "tel:", contact.telefon) }
        }
        findViewById<TextView>(R.id.tv_contact_email).apply {
            text = contact.email
            setOnClickListener { context.startActivityForAction(Intent.ACTION_SENDTO, "mailto:", contact.email) }
        }
    }
}
