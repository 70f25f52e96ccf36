/*
 * Feeds the post search screen with the posts of one category, paging by the creation time of the
 * last loaded post. init must be called before any load because category and repository are
 * lateinit, and it requests the first page right away.
 */
package im.grouvi.app.main.presentation.category

import im.grouvi.app.entity.PostCategory
import im.grouvi.app.main.data.posts.IPostsRepository
import im.grouvi.app.main.model.post.Post
import io.reactivex.Observable

class PostCategoryViewModel : PostSearchViewModelV2() {
    private lateinit var category: PostCategory
    private lateinit var mPostsRepository: IPostsRepository

    override val validGlobalQuery = true

    fun init(category: PostCategory, postsRepository: IPostsRepository) {
        this.category = category
        this.mPostsRepository = postsRepository

        loadMore()
    }

    override fun getPostSearchResults(): Observable<List<Post>> {
        return mPostsRepository.getCategoryPosts(
                category,
                posts.lastOrNull()?.createdAt
        )
    }

    override fun openPost(position: Int) {
        onPostClickLiveEvent.value = posts[position]
    }
}
