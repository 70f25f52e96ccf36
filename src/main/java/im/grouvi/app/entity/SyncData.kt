package im.grouvi.app.entity

import rx.subjects.PublishSubject

/**
 * Changes made in one place that other screens must pick up.
 */
class SyncData(
        val memberships: List<Membership> = emptyList(),
        val posts: List<Post> = emptyList()
) {
    companion object {
        val subject: PublishSubject<SyncData> = PublishSubject.create()
    }
}
