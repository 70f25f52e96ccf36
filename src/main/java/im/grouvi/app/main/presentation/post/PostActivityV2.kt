/*
 * Displays one post as a scrolling list, driven by PostViewModelV2. onPreCreate builds the view
 * model from the intent extras and the saved reading preferences, subscribes to its live data and
 * one-shot events, and creates the adapter. onCreate then applies the day or night theme and wires
 * the toolbar and floating buttons. onCreate reads the lateinit adapter and viewModel, so
 * onPreCreate must have run first. Font size, typeface and night mode changes each write
 * Preferences, push the value into the view model, rebuild its cache and redraw the adapter; long
 * presses on text blocks open an action menu chosen by the block's tag type.
 */
package im.grouvi.app.main.presentation.post

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.provider.ContactsContract
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.MenuItem
import android.view.ViewGroup

import im.grouvi.app.App
import im.grouvi.app.R
import im.grouvi.app.core.Preferences
import im.grouvi.app.core.setOnSingleClickListener
import im.grouvi.app.entity.Action
import im.grouvi.app.entity.CheckBoxMenuItem
import im.grouvi.app.entity.OptionMenuItem
import im.grouvi.app.entity.SeekBarMenuItem
import im.grouvi.app.entity.TagType
import im.grouvi.app.entity.attachment.VideoPreviewAttachment
import im.grouvi.app.helpers.LinkClickHelper
import im.grouvi.app.helpers.TextHelper
import im.grouvi.app.helpers.TypefaceHelper
import im.grouvi.app.main.model.post.Post
import im.grouvi.app.main.presentation.media.MediaViewActivityV2
import im.grouvi.app.main.presentation.post.deprecated.PostBlockClickedItem
import im.grouvi.app.main.presentation.post.recycler.PostAdapterV2
import im.grouvi.app.ui.SwipeableActivity
import im.grouvi.app.ui.extensions.PostBlockTextView
import im.grouvi.app.ui.extensions.PostFloatingButtonView
import im.grouvi.app.ui.fragments.BottomContextMenuFragment
import im.grouvi.app.ui.fragments.BottomContextMenuFragmentNew
import im.grouvi.app.ui.fragments.BottomWebViewFragment
import im.grouvi.app.ui.fragments.PostBottomContextMenuFragment
import im.grouvi.app.util.ActivityHelper
import im.grouvi.app.util.ShareUtil
import im.grouvi.app.viewmodels.BaseViewModel
import kotlinx.android.synthetic.main.activity_post.*

class PostActivityV2 : SwipeableActivity(), PostBlockTextView.Listener, PostBottomContextMenuFragment.Listener {

    // Each start overload puts only one extra, so init always receives a default for the
    // identifier that was not given.
    companion object {
        private const val EXTRA_POST_ID = "post_id"
        private const val EXTRA_POST_URL = "post_url"

        fun start(context: Context, postId: Int) {
            val intent = Intent(context, PostActivityV2::class.java)
            intent.putExtra(EXTRA_POST_ID, postId)
            context.startActivity(intent)
        }

        fun start(context: Context, postUrl: String) {
            val intent = Intent(context, PostActivityV2::class.java)
            intent.putExtra(EXTRA_POST_URL, postUrl)
            context.startActivity(intent)
        }


        /**
         * Returns -1 when the activity was started by URL.
         */
        private fun getPostId(intent: Intent) = intent.getIntExtra(EXTRA_POST_ID, -1)
        /**
         * Returns an empty string when the activity was started by id.
         */
        private fun getPostUrl(intent: Intent) = intent.getStringExtra(EXTRA_POST_URL) ?: ""
    }

    // Returns the lateinit view model, so calling this before onPreCreate assigns it throws
    // UninitializedPropertyAccessException.
    override fun getBaseViewModel(): BaseViewModel? {
        return viewModel
    }

    override fun onPreCreate() {
        // ViewModelProviders.of(this) hands back the same retained instance when the activity is
        // rebuilt after a configuration change.
        viewModel = ViewModelProviders.of(this).get(PostViewModelV2::class.java)

        val postId = getPostId(intent)
        val postUrl = getPostUrl(intent)
        // Passes a snapshot of the current preferences; later changes reach the view model through
        // its property setters in changeFontSize, changeTypeFace and toggleNightMode.
        viewModel.init(postId, postUrl, Preferences.isPostsNightModeEnabled, Preferences.postTextSizeIncrement, Preferences.postTypeFace, App.postsRepository)

        // Observers are tied to this activity's lifecycle; a null post (none could be loaded)
        // only redraws the list.
        viewModel.postLiveData.observe(this, Observer {
            it?.let { setPost(it) } ?: adapter.notifyDataSetChanged()
        })

        viewModel.onSharePostClickLiveEvent.observe(this, Observer {
            it?.let { ShareUtil.sharePost(this, it) }
        })

        viewModel.showImageLiveEvent.observe(this, Observer { mediaParams ->
            mediaParams?.let {
                MediaViewActivityV2.startForPost(this, mediaParams)
            }
        })

        viewModel.playVideoLiveEvent.observe(this, Observer { attachment ->
            attachment?.let {
                playVideo(it)
            }
        })

        viewModel.onMoreButtonClickLiveEvent.observe(this, Observer {
            it?.let {
                // The menu contents are built from the value carried by the event.
                BottomContextMenuFragmentNew.show(this, viewModel.getMenuItems(it))
            }
        })

        viewModel.forwardPostLiveEvent.observe(this, Observer {

        })

        // Created before super.onPreCreate so it already exists when onCreate attaches it to the
        // recycler view.
        adapter = PostAdapterV2(viewModel, this)
        super.onPreCreate()
    }

    private var bottomContextMenu: PostBottomContextMenuFragment? = null
    private lateinit var viewModel: PostViewModelV2
    private lateinit var adapter: PostAdapterV2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme must be set before setContentView so the inflated views pick it up.
        // toggleNightMode keeps Preferences and viewModel.nightMode equal, so reading either one
        // gives the same choice.
        setTheme(if (Preferences.isPostsNightModeEnabled) R.style.PostNightMode else R.style.PostDayMode)
        setContentView(R.layout.activity_post)

        recycler_view.adapter = adapter
        recycler_view.layoutManager = LinearLayoutManager(this)
        // Replaces the layout params with CoordinatorLayout params that fill the parent, which
        // assumes the recycler's parent is a CoordinatorLayout.
        recycler_view.layoutParams = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        setSupportActionBar(toolbar)
        supportActionBar?.title = null
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // In night mode the black-on-white variant is used, and the white-on-black one otherwise;
        // the two overflow buttons below follow the same rule.
        toolbar.navigationIcon = App.d(if (viewModel.nightMode) R.drawable.back_button_black_on_white_bg else R.drawable.back_button_white_on_black_bg)

        overflow_button.setImageDrawable(App.d(if (viewModel.nightMode) R.drawable.overflow_menu_button_black_on_white_bg else R.drawable.overflow_menu_button_white_on_black_bg))
        overflow_share_button.setImageDrawable(App.d(if (viewModel.nightMode) R.drawable.overflow_share_button_black_on_white else R.drawable.overflow_share_button_white_on_black))

        overflow_button.setOnClickListener {
            PostBottomContextMenuFragment.show(this)
        }

        overflow_share_button.setOnClickListener {
            viewModel.onShareClick()
        }

        ActivityHelper.setStatusBarColor(this)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            // The toolbar's up arrow behaves exactly like the back button.
            android.R.id.home -> {
                this.onBackPressed(); true
            }
            else -> super.onOptionsItemSelected(menuItem)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Rebuilds the view model's cache and then redraws every row for the new configuration.
        viewModel.updateCache()
        adapter.notifyDataSetChanged()
    }

    override fun onItemClicked(item: PostBlockClickedItem) {
        // A tap opens the block's value with its tag, the same call the Call and OpenLink menu
        // actions make.
        LinkClickHelper.openLink(this, item.value, null, item.tag, true)
    }

    override fun onItemLongClicked(item: PostBlockClickedItem, textView: PostBlockTextView) {
        openContextMenu(item, textView)
    }

    // The seek bar runs from -4 to 4 in steps of 1 and starts at the stored increment; for
    // example, 2f means two steps above the default size. The typeface checkboxes take their
    // checked state from TypefaceHelper.
    override fun getOptionMenuItems(): MutableList<OptionMenuItem> {
        return mutableListOf(
                SeekBarMenuItem(Action.SelectFontSize, -4f, 4f, 1f, Preferences.postTextSizeIncrement, { changeFontSize(it) }),
                CheckBoxMenuItem(Action.TypeFaceRoboto, TypefaceHelper.isPostTypefaceRoboto(), { changeTypeFace("roboto") }, Typeface.SANS_SERIF),
                CheckBoxMenuItem(Action.TypeFaceGeorgia, TypefaceHelper.isPostTypefaceGeorgia(), { changeTypeFace("georgia") }, Typeface.SERIF),
                CheckBoxMenuItem(Action.NightModeToggle, Preferences.isPostsNightModeEnabled, { toggleNightMode() })
        )
    }

    // Holds the open menu so changeTypeFace can refresh it; passing null clears the reference.
    override fun setFragment(fragment: PostBottomContextMenuFragment?) {
        bottomContextMenu = fragment
    }

    //region Private methods

    private fun changeFontSize(increment: Float) {
        // Order matters: persist the value, hand it to the view model, rebuild the cache, and only
        // then redraw, so the rows are drawn from the new data.
        Preferences.postTextSizeIncrement = increment
        viewModel.fontSizeIncrement = increment
        viewModel.updateCache()
        adapter.notifyDataSetChanged()
    }

    private fun changeTypeFace(typeFace: String) {
        // Choosing the typeface already in use does nothing, e.g. picking "roboto" while "roboto"
        // is stored.
        if (typeFace == Preferences.postTypeFace)
            return

        Preferences.postTypeFace = typeFace
        viewModel.typeFace = typeFace
        viewModel.updateCache()
        // Refreshes the open menu so its typeface checkboxes follow the new choice; this is
        // skipped when no menu is held.
        bottomContextMenu?.refresh()
        adapter.notifyDataSetChanged()
    }

    private fun toggleNightMode() {
        // Flips the persisted flag first and then mirrors it into the view model.
        Preferences.isPostsNightModeEnabled = !Preferences.isPostsNightModeEnabled
        viewModel.nightMode = Preferences.isPostsNightModeEnabled
        viewModel.updateCache()
        // The theme is applied only in onCreate, so the activity is recreated to switch themes;
        // the notify call after it still runs on this instance's adapter.
        recreate()
        adapter.notifyDataSetChanged()
    }

    private fun setPost(post: Post) {
        // Stores the post, then redraws the list.
        adapter.post = post
        adapter.notifyDataSetChanged()

        // Runs on every non-null post emission, so the button styling and click listeners are
        // applied again each time.
        more_button.setButton(nightMode = viewModel.nightMode, position = PostFloatingButtonView.Position.LEFT)
        comment_button.setOnSingleClickListener { viewModel.onCommentClick() }
        like_button.setOnSingleClickListener { viewModel.onLikeClick() }
        more_button.setOnSingleClickListener { viewModel.onMoreButtonClick() }
    }

    private fun openContextMenu(item: PostBlockClickedItem, textView: PostBlockTextView) {
        // Phone-number tags get only the three phone actions. Article links get no title and only
        // OpenLink, and only when item.isLink is true. Any other block gets Copy, Share,
        // ForwardPost and a title, plus OpenLink when it is a link. For example, a plain link
        // yields Copy, Share, ForwardPost and OpenLink.
        val actions: ArrayList<Action> = arrayListOf()

        var title: String? = null

        if (item.tag?.type == TagType.PHONE_NUMBER) {
            actions.addAll(listOf(Action.CopyNumber, Action.AddToContacts, Action.Call))
        } else {
            if (item.tag?.type != TagType.ARTICLE_LINK) {
                actions.add(Action.Copy)
                actions.add(Action.Share)
                actions.add(Action.ForwardPost)
                title = App.s(R.string.post_block_action_menu)
            }

            if (item.isLink)
                actions.add(Action.OpenLink)
        }

        BottomContextMenuFragment.show(actions, title, this, object : BottomContextMenuFragment.ActionChosenListener {
            override fun onActionChosen(action: Action) {
                // Resets the pressed text view before any action is handled, including the ignored
                // ones.
                textView.reset()

                when (action) {
                    Action.Share -> {
                        // Runs only when the view model holds a post, but the text it shares is
                        // the block's value rather than the whole post.
                        viewModel.post?.let {
                            startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, item.value), App.s(R.string.share_share_to)))
                        }
                    }

                    Action.ForwardPost -> {
                        viewModel.postLiveData.value
                    }

                    Action.Call, Action.OpenLink ->
                        LinkClickHelper.openLink(this@PostActivityV2, item.value, null, item.tag, true)

                    Action.Copy, Action.CopyNumber ->
                        TextHelper.copyTextToClipboard(item.value)

                    Action.AddToContacts -> {
                        val intent = Intent(Intent.ACTION_INSERT).apply {
                            // Opens the system contact editor with the phone field prefilled with
                            // the block's value.
                            type = "vnd.android.cursor.dir/contact"
                            putExtra(ContactsContract.Intents.Insert.PHONE, item.value)
                        }
                        startActivity(intent)
                    }
                    else -> {}
                }
            }
        })

    }

    private fun playVideo(videoPreviewAttachment: VideoPreviewAttachment) {
        // Opens the video sheet only once the adapter holds a post. commitAllowingStateLoss lets
        // the transaction commit even after the activity's state has been saved.
        adapter.post?.let {
            supportFragmentManager.beginTransaction().add(BottomWebViewFragment.create(null, null, videoPreviewAttachment), "open_bottom_video_sheet").commitAllowingStateLoss()
        }
    }


    //endregion
}
