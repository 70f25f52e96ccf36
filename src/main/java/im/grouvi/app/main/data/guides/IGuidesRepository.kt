/*
 * Contract for loading guide posts by date and looking one up by id.
 */
package im.grouvi.app.main.data.guides

import im.grouvi.app.main.model.post.PublisherPost

import io.reactivex.Single

/**
 * Interface for guides
 */
interface IGuidesRepository {

    fun getGuides(date: String): Single<List<PublisherPost>>

    fun getGuide(id: Int): PublisherPost?
}
