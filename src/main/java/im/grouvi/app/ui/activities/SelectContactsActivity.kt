/*
 * Shows the address-book contacts from SelectContactsViewModel in a list and redraws it when the
 * view model reports new contacts or a changed selection. The view model is created in onPreCreate
 * and handed to the base class through getBaseViewModel.
 */
package im.grouvi.app.ui.activities

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import im.grouvi.app.adapters.SelectContactsAdapterNew
import im.grouvi.app.viewmodels.SelectContactsViewModel

/**
 * Picks friends from the address book to invite.
 */
class SelectContactsActivity : AppActivity() {

    private lateinit var viewModel: SelectContactsViewModel

    /**
     * Returns a lateinit field, so it must not be called before onPreCreate has run.
     */
    override fun getBaseViewModel() = viewModel

    override fun onPreCreate() {
        super.onPreCreate()
        viewModel = ViewModelProviders.of(this).get(SelectContactsViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val adapter = SelectContactsAdapterNew(viewModel)
        setContentView(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@SelectContactsActivity)
            this.adapter = adapter
        })
        viewModel.contactsLiveEvent.observe(this, Observer {
            // A null emission clears the list.
            adapter.contacts = it.orEmpty()
            adapter.notifyDataSetChanged()
        })
        viewModel.checkedLiveEvent.observe(this, Observer { adapter.notifyDataSetChanged() })
        // Without the permission the list is empty and says so.
        performWithPermission(android.Manifest.permission.READ_CONTACTS, Runnable { viewModel.init() }, Runnable { viewModel.init() })
    }

    companion object {
        private const val KEY_LOGGED_IN = "logged_in"

        fun start(context: Context, isLoggedIn: Boolean) {
            context.startActivity(Intent(context, SelectContactsActivity::class.java).putExtra(KEY_LOGGED_IN, isLoggedIn))
        }
    }
}
