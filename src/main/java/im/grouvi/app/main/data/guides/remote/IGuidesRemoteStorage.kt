package im.grouvi.app.main.data.guides.remote

import im.grouvi.app.main.model.post.PostResponse

import io.reactivex.Single

/**
 * Interface for guides remote storage
 */
interface IGuidesRemoteStorage {

    /**
     * The date is passed on as text and may be empty.
     */
    fun getGuides(date: String): Single<PostResponse>
}
