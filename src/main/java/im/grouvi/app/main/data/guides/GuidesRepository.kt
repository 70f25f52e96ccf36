package im.grouvi.app.main.data.guides

import im.grouvi.app.main.data.guides.remote.IGuidesRemoteStorage
import im.grouvi.app.main.model.post.PublisherPost

import io.reactivex.Single

/**
 * Guides repository
 */
class GuidesRepository(private val mRemote: IGuidesRemoteStorage) : IGuidesRepository {

    /** Map for getting guides internally */
    private val mCache = HashMap<Int, PublisherPost>()

    /**
     * Get guides from cloud with given date
     */
    override fun getGuides(date: String): Single<List<PublisherPost>> {
        // Every fetched post is cached by id, replacing any earlier post with that id.
        return mRemote.getGuides(date).map {
            // Saving to cache
            it.posts.forEach { post ->
                mCache[post.id] = post
            }
            return@map it
        }.map { it.posts }
    }

    /**
     * Get guide
     */
    override fun getGuide(id: Int): PublisherPost? {
        // Returns null until a getGuides call has emitted a post with this id.
        return mCache[id]
    }
}
