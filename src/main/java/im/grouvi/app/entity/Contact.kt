package im.grouvi.app.entity

/**
 * An address-book entry: a name and the number as written there.
 */
data class Contact(val name: String?, val originalNumber: String?)
