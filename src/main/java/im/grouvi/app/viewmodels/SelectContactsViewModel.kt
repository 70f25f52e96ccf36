/*
 * Reads the address book once on an io thread and delivers it to the main thread. There
 * setContacts stores it, sets the footer and emits it; a failed read counts as an empty book. Taps
 * toggle a contact in checkedContacts, a LinkedHashSet, so checked contacts keep the order they
 * were tapped in.
 */
package im.grouvi.app.viewmodels

import android.provider.ContactsContract
import im.grouvi.app.App
import im.grouvi.app.R
import im.grouvi.app.entity.Contact
import im.grouvi.app.ui.SingleLiveEvent
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The phone's address book with a check box per number, e.g. to invite friends. footerText is
 * null while loading and a hint when the book is empty or unreadable.
 */
class SelectContactsViewModel : BaseViewModel() {

    var contacts: List<Contact> = emptyList()
        private set
    val checkedContacts = LinkedHashSet<Contact>()
    var footerText: Int? = null
        private set

    val contactsLiveEvent = SingleLiveEvent<List<Contact>>()
    val checkedLiveEvent = SingleLiveEvent<Unit>()

    fun init() {
        if (inited) return
        inited = true
        disposables.add(Single.fromCallable { readContacts() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ setContacts(it) }, { setContacts(emptyList()) }))
    }

    private fun setContacts(list: List<Contact>) {
        contacts = list
        footerText = if (list.isEmpty()) R.string.contacts_no_contacts else null
        contactsLiveEvent.value = list
    }

    private fun readContacts(): List<Contact> {
        val contacts = ArrayList<Contact>()
        // Asking for name then number fixes the column order read below, and sorting by
        // DISPLAY_NAME orders the list by name. A null cursor leaves the list empty.
        App.context.contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER),
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)?.use {
            while (it.moveToNext()) contacts.add(Contact(it.getString(0), it.getString(1)))
        }
        // Rows that are equal Contacts appear once, and the first one in name order is kept.
        return contacts.distinct()
    }

    fun onContactClicked(position: Int) {
        val contact = contacts.getOrNull(position) ?: return
        // remove returns false when the contact was not checked, so one tap checks it and the next
        // unchecks it.
        if (!checkedContacts.remove(contact)) checkedContacts.add(contact)
        checkedLiveEvent.call()
    }
}
