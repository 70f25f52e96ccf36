/*
 * Pages a group's members from the server, 20 at a time, optionally filtered by a search term, and
 * switches single members between the admin and member roles. Every change to the paged list is
 * published to membersLiveData as a copied snapshot. Failures surface through errorLiveEvent as a
 * string resource.
 */
package im.grouvi.app.ui.activities

import android.arch.lifecycle.MutableLiveData
import im.grouvi.app.R
import im.grouvi.app.backend.ApiClient
import im.grouvi.app.core.subscribeAsync
import im.grouvi.app.entity.GroupChannel
import im.grouvi.app.entity.GroupMember
import im.grouvi.app.entity.MembershipRole
import im.grouvi.app.ui.SingleLiveEvent
import im.grouvi.app.viewmodels.BaseViewModel
import im.grouvi.app.viewmodels.Pager

/**
 * The members of a group, searchable, each with a switch that makes them an admin.
 */
class ManageAdminsViewModel : BaseViewModel() {

    data class MembersData(val members: MutableList<GroupMember>, val allLoaded: Boolean, val searchTerm: String?)

    private var channel = GroupChannel()
    private var searchTerm: String? = null
    /**
     * The lambda reads channel and searchTerm on each request, so init and search affect every
     * later page.
     */
    private val pager = Pager(20) { page, limit -> ApiClient.service.members(channel.id, searchTerm, page, limit) }

    val membersLiveData = MutableLiveData<MembersData>()
    val memberUpdatedLiveEvent = SingleLiveEvent<GroupMember>()
    val errorLiveEvent = SingleLiveEvent<Int>()

    fun init(channel: GroupChannel) {
        if (inited) return
        inited = true
        this.channel = channel
        loadMore()
    }

    fun search(term: String?) {
        // A blank term becomes null, so searching for spaces lists everyone.
        searchTerm = term?.takeIf { it.isNotBlank() }
        pager.reset()
        // The reset list is published before loading, so the view clears right away.
        publish()
        loadMore()
    }

    fun loadMore() = pager.loadMore(disposables, { publish() }, { errorLiveEvent.value = R.string.error_unknown })

    fun toggleAdmin(member: GroupMember) {
        // Any role other than ADMIN is turned into ADMIN.
        val role = if (member.role == MembershipRole.ADMIN) MembershipRole.MEMBER else MembershipRole.ADMIN
        // The returned member replaces an equal entry in the pager's list. When none matches, the
        // list is left untouched, but the event still fires.
        ApiClient.service.setMemberRole(member.id, role.rawValue).subscribeAsync(disposables, onNext = { updated ->
            val index = pager.items.indexOf(updated)
            if (index >= 0) pager.items[index] = updated
            memberUpdatedLiveEvent.value = updated
        }, onError = { errorLiveEvent.value = R.string.error_unknown })
    }

    private fun publish() {
        membersLiveData.value = MembersData(ArrayList(pager.items), pager.allLoaded, searchTerm)
    }
}
