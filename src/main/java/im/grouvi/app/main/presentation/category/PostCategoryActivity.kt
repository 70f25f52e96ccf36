/*
 * Shows the posts of one category, which arrives as JSON in the launching intent. onPreCreate
 * decodes the category, gets the PostCategoryViewModel and starts loading, then subscribes to item
 * and post-click events. onCreate builds the RecyclerView with a PostSearchAdapterV2 backed by the
 * same view model. The observers refer to the adapter field and onCreate needs the view model, so
 * onPreCreate has to run first. Tapping a post opens it in PostActivityV2.
 */
package im.grouvi.app.main.presentation.category

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import im.grouvi.app.App
import im.grouvi.app.GsonFactory
import im.grouvi.app.R
import im.grouvi.app.core.toJsonString
import im.grouvi.app.entity.PostCategory
import im.grouvi.app.main.presentation.category.recycler.PostSearchAdapterV2
import im.grouvi.app.main.presentation.post.PostActivityV2
import im.grouvi.app.ui.activities.ToolbarActivity

class PostCategoryActivity : ToolbarActivity() {
    private var postCategory: PostCategory? = null
    private lateinit var adapter: PostSearchAdapterV2
    private lateinit var viewModel: PostCategoryViewModel
    var query: String
        get() = viewModel.query
        set(query) {
            viewModel.query = query
        }

    override fun onPreCreate() {
        // A missing extra or malformed JSON leaves postCategory null. The toolbar title then falls
        // back to an empty string, and the view model gets no category.
        postCategory = intent.getStringExtra(EXTRA_CATEGORY)?.let { postCategoryJson ->
            try {
                GsonFactory.gson.fromJson<PostCategory>(
                        postCategoryJson,
                        object : TypeToken<PostCategory>() {}.type
                )

            } catch (e: JsonParseException) {
                e.printStackTrace()
                null
            }
        }

        // Returns the instance kept for this activity across configuration changes, but init below
        // is still called on each creation.
        viewModel = ViewModelProviders.of(this).get(PostCategoryViewModel::class.java)

        postCategory?.let {
            viewModel.init(it, App.postsRepository)
        }

        viewModel.itemsLiveEvent.observe(this, Observer {
            // TODO: Fix observers in a single place
            findViewById<RecyclerView>(R.id.posts_recyclerview).post {
                // Posting defers the refresh to the RecyclerView's message queue instead of
                // notifying inside the observer callback.
                adapter.notifyDataSetChanged()
            }
        })

        viewModel.onPostClickLiveEvent.observe(this, Observer { post ->
            post?.let {
                PostActivityV2.start(this, it.id)
            }
        })

        viewModel.itemsLiveEvent.observe(this, Observer {
            // TODO: Fix observers in a single place
            findViewById<RecyclerView>(R.id.posts_recyclerview).post {
                adapter.notifyDataSetChanged()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_posts_filtered_list)

        setToolbarTitle(postCategory?.name ?: "")

        val contentView = findViewById<View>(R.id.content_wrapper)
        hideKeyboardOnTouch(contentView)

        findViewById<RecyclerView>(R.id.posts_recyclerview).apply {
            layoutManager = LinearLayoutManager(this@PostCategoryActivity)
            // Also stores the adapter in the activity field that the item observers refresh.
            adapter = PostSearchAdapterV2(viewModel).also { this@PostCategoryActivity.adapter = it }
        }
    }

    companion object {
        /**
         * The extra holds the whole category serialized as JSON, not only an id.
         */
        private const val EXTRA_CATEGORY = "category_id"

        fun start(context: Context, category: PostCategory) {
            val intent = Intent(context, PostCategoryActivity::class.java).apply {
                putExtra(EXTRA_CATEGORY, category.toJsonString())
            }

            context.startActivity(intent)
        }
    }
}
