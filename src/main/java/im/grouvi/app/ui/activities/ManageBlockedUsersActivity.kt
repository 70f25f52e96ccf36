/*
 * Shows the blocked members of one group channel and lets the user block or unblock them, open a
 * profile or review a member's messages. The channel arrives as a JSON string extra, written by
 * getIntent and parsed back with Gson in onCreate, and is then handed to the view model. The
 * adapter is built on that view model, and the view model's live events drive the UI: list
 * refreshes, error alerts, navigation, the manage dialog, and a notice when there are no banned
 * members whose OK button closes the screen. Block and unblock choices from the dialog fragment
 * come back through the Listener methods into the view model.
 */
package im.grouvi.app.ui.activities

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration

import im.grouvi.app.GsonFactory
import im.grouvi.app.R
import im.grouvi.app.adapters.ManageBlockedUsersAdapter
import im.grouvi.app.core.toJsonString
import im.grouvi.app.entity.GroupChannel
import im.grouvi.app.ui.dialogs.AlertDialogFragment
import im.grouvi.app.ui.dialogs.ManageBlockedUsersDialogFragment
import im.grouvi.app.viewmodels.ManageBlockedUsersViewModel

class ManageBlockedUsersActivity : ToolbarActivity(), ManageBlockedUsersDialogFragment.Listener, AlertDialogFragment.Listener {

    private lateinit var viewModel: ManageBlockedUsersViewModel

    private lateinit var adapter: ManageBlockedUsersAdapter
    private lateinit var infoTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_users)
        setToolbarTitle(R.string.group_chat_blocked_users_title)
        infoTextView = findViewById(R.id.info_text)

        // The view model has to exist before the adapter below, which is constructed from it, and
        // ViewModelProviders returns the same instance for this activity across configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(ManageBlockedUsersViewModel::class.java)

        val channelJson = intent.getStringExtra(keyChannel)
        var channel: GroupChannel? = null
        if (channelJson != null) {
            try {
                // Only a JsonParseException is caught here; in that case channel stays null and
                // the empty-channel fallback below is used.
                channel = GsonFactory.gson.fromJson<GroupChannel>(channelJson, object : TypeToken<GroupChannel>() {}.type)
            } catch (e: JsonParseException) {
                e.printStackTrace()
            }
        }
        // An absent or unparsable channel falls back to an empty one
        viewModel.init(channel ?: GroupChannel())

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)

        adapter = ManageBlockedUsersAdapter(viewModel)
        // Stable ids let the RecyclerView keep track of rows when the whole data set is reported
        // changed.
        adapter.setHasStableIds(true)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)

        val headersDecor = StickyRecyclerHeadersDecoration(adapter)
        recyclerView.addItemDecoration(headersDecor)
        // The sticky-header decoration caches its header views, so a full data change clears that
        // cache to keep headers from showing stale sections.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                headersDecor.invalidateHeaders()
            }
        })

        //Callbacks
        viewModel.errorLiveEvent.observe(this, Observer {
            it?.let {
                android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(it)
                        .setPositiveButton(R.string.alert_ok, null)
                        .show()
            }
        })
        // The event's value is ignored; any change redraws the full list, which also triggers the
        // header invalidation registered above.
        viewModel.bannedMembersLiveEvent.observe(this, Observer {
            adapter.notifyDataSetChanged()
        })
        viewModel.noBannedMembersLiveData.observe(this, Observer {
            it?.let {
                // The action code tags this dialog so onPositiveButtonClick can tell it apart and
                // close the activity.
                AlertDialogFragment.newInstance(it,
                        null,
                        R.string.alert_ok,
                        null,
                        ACTION_NO_BANNED_MEMBERS)
                        .show(supportFragmentManager, "no_banned_members")
            }
        })
        viewModel.openProfileLiveEvent.observe(this, Observer {
            it?.let {
                ProfileActivity.start(this, it)
            }
        })
        viewModel.reviewMessagesLiveEvent.observe(this, Observer {
            it?.let {
                // The current channel is passed along with the selected member so the next screen
                // knows which chat the member was banned from.
                BannedUserActivity.start(this, viewModel.channel, it)
            }
        })
        viewModel.manageDialogLiveEvent.observe(this, Observer {
            it?.let {
                // Block and unblock choices from this dialog return through onBlock and onUnblock,
                // which this activity implements as the dialog's Listener.
                ManageBlockedUsersDialogFragment.newInstance(it.id, true).show(supportFragmentManager, "manage_dialog")
            }
        })
    }

    /**
     * The ban period is passed to the view model unchanged.
     */
    override fun onBlock(memberId: Long, banPeriod: Int) {
        viewModel.blockUser(memberId, banPeriod)
    }

    override fun onUnblock(memberId: Long) {
        viewModel.unblockUser(memberId)
    }

    /**
     * Only the no-banned-members notice closes the screen; OK on any other dialog is ignored.
     */
    override fun onPositiveButtonClick(actionType: Int?) {
        if (actionType == ACTION_NO_BANNED_MEMBERS) {
            finish()
        }
    }

    override fun onNegativeButtonClick(actionType: Int?) {}

    companion object {

        /**
         * This key is shared by getIntent, which writes the channel JSON, and onCreate, which
         * reads it.
         */
        const val keyChannel = "channel"
        const val ACTION_NO_BANNED_MEMBERS = 1

        fun getIntent(context: Context, channel: GroupChannel): Intent {
            val intent = Intent(context, ManageBlockedUsersActivity::class.java)
            intent.putExtra(keyChannel, channel.toJsonString())
            return intent
        }
    }

}
