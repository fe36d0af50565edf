/*
 * Server reply: major and minor database version plus the download URL.
 */
package ru.belrinix.lab.data.belrinix.dbupdater

class DbVersionResponse(

    val majorVersion: Int,

    val minorVersion: Int,

    val url: String
)
