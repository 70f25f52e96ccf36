/*
 * Shows one post in a scrolling list and lets the reader act on it. The post arrives as JSON in an
 * intent extra, is parsed into a Post and handed to PostViewModel, and the activity then renders
 * it by observing the view model's post data and its share, comments, image, video, menu and
 * forward events. Font size, typeface and night mode live in Preferences and are copied into the
 * view model; each change runs updateCache and then notifyDataSetChanged so the list redraws.
 * viewModel and adapter are lateinit and set in onPreCreate, so that must run before onCreate,
 * which reads both. Long clicks on text blocks open an action sheet that can copy, share, forward,
 * call, open links or add contacts.
 */
package im.grouvi.app.main.presentation.post.deprecated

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
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken

import im.grouvi.app.App
import im.grouvi.app.GsonFactory
import im.grouvi.app.R
import im.grouvi.app.core.Preferences
import im.grouvi.app.core.setOnSingleClickListener
import im.grouvi.app.core.toJsonString
import im.grouvi.app.entity.Action
import im.grouvi.app.entity.CheckBoxMenuItem
import im.grouvi.app.entity.ContentMessage
import im.grouvi.app.entity.OptionMenuItem
import im.grouvi.app.entity.Post
import im.grouvi.app.entity.SeekBarMenuItem
import im.grouvi.app.entity.TagType
import im.grouvi.app.entity.attachment.VideoPreviewAttachment
import im.grouvi.app.helpers.LinkClickHelper
import im.grouvi.app.helpers.ShareHelper
import im.grouvi.app.helpers.TextHelper
import im.grouvi.app.helpers.TypefaceHelper
import im.grouvi.app.main.presentation.media.deprecated.MediaViewActivity
import im.grouvi.app.ui.SwipeableActivity
import im.grouvi.app.ui.activities.AbstractChatActivity
import im.grouvi.app.ui.extensions.PostBlockTextView
import im.grouvi.app.ui.extensions.PostFloatingButtonView
import im.grouvi.app.ui.fragments.BottomContextMenuFragment
import im.grouvi.app.ui.fragments.BottomContextMenuFragmentNew
import im.grouvi.app.ui.fragments.BottomForwardFragment
import im.grouvi.app.ui.fragments.BottomWebViewFragment
import im.grouvi.app.ui.fragments.PostBottomContextMenuFragment
import kotlinx.android.synthetic.main.activity_post.*

@Deprecated("Use newer V2 version")
class PostActivity : SwipeableActivity(), PostBlockTextView.Listener, PostBottomContextMenuFragment.Listener {

    companion object {
        /**
         * Both start overloads and createIntent write the JSON under this key, and onPreCreate
         * reads it back from the same key.
         */
        const val keyPostMessage = "post_message"

        fun start(context: Context, postMessage: Post) {
            val intent = Intent(context, PostActivity::class.java)
            intent.putExtra(keyPostMessage, postMessage.toJsonString())
            context.startActivity(intent)
        }

        /**
         * The ContentMessage JSON is later parsed as a Post, so only what Gson can map onto Post's
         * fields reaches the screen.
         */
        fun start(context: Context, contentMessage: ContentMessage) {
            val intent = Intent(context, PostActivity::class.java)
            intent.putExtra(keyPostMessage, contentMessage.toJsonString())
            context.startActivity(intent)
        }

        /**
         * Builds the same intent as start but does not launch it, so the caller decides when and
         * how to start the activity.
         */
        fun createIntent(context: Context, contentMessage: ContentMessage): Intent {
            val intent = Intent(context, PostActivity::class.java)
            intent.putExtra(keyPostMessage, contentMessage.toJsonString())
            return intent
        }
    }

    private lateinit var viewModel: PostViewModel
    private lateinit var adapter: PostAdapter


    private var bottomContextMenu: PostBottomContextMenuFragment? = null


    override fun onPreCreate() {
        // The extra can be absent, in which case postMessage stays null and null is what
        // viewModel.init receives.
        val postMessageJson = intent.getStringExtra(keyPostMessage)

        var postMessage: Post? = null
        if (postMessageJson != null) {
            try {
                // The anonymous TypeToken subclass carries the Post type into Gson at runtime.
                postMessage = GsonFactory.gson.fromJson(postMessageJson, object : TypeToken<Post>() {

                }.type)
            } catch (e: JsonParseException) {
                // Malformed JSON is only printed, and the activity carries on with a null post
                // instead of finishing.
                e.printStackTrace()
            }

        }

        // ViewModelProviders ties the view model to this activity, so the same instance is
        // returned across configuration changes.
        viewModel = ViewModelProviders.of(this).get(PostViewModel::class.java)
        // The view model starts from the reader settings saved in Preferences, and later edits
        // keep both in step.
        viewModel
                .init(
                        postMessage,
                        Preferences.isPostsNightModeEnabled,
                        Preferences.postTextSizeIncrement,
                        Preferences.postTypeFace
                )
        // Every new post value goes to setPost, which refills the adapter and reconfigures the
        // floating buttons.
        viewModel.postLiveData.observe(this@PostActivity, Observer { post ->
            post?.let {
                setPost(it)
            }
        })
        // The share event carries ready content, which is wrapped in a system chooser titled with
        // the share_via string.
        viewModel.onSharePostClickLiveEvent.observe(this@PostActivity, Observer {
            it?.let {
                startActivity(
                        Intent.createChooser(
                                ShareHelper.shareContentToExternalApp(
                                        it
                                ),
                                App.s(R.string.share_via)
                        )
                )
            }
        })
        viewModel.onOpenCommentsGroupLiveEvent.observe(this@PostActivity, Observer { channel ->
            channel?.let {
                AbstractChatActivity.start(this@PostActivity, channel = it)
            }
        })
        viewModel.showImageLiveEvent.observe(this@PostActivity, Observer { mediaViewParams ->
            mediaViewParams?.let {
                MediaViewActivity.startForPost(
                        this@PostActivity,
                        it
                )
            }
        })
        viewModel.playVideoLiveEvent.observe(this@PostActivity, Observer { videoPreviewAttachment ->
            videoPreviewAttachment?.let {
                playVideo(it)
            }
        })
        // The menu items are built from the post carried by the event, not from the adapter's
        // copy.
        viewModel.onMoreButtonClickLiveEvent.observe(this@PostActivity, Observer { post ->
            post?.let {
                BottomContextMenuFragmentNew.show(this@PostActivity, viewModel.getMenuItems(post))
            }
        })

        viewModel.forwardPostLiveEvent.observe(this@PostActivity, Observer { post ->
            post?.let {
                BottomForwardFragment.show(it, this@PostActivity)
            }
        })

        // The adapter is built only after viewModel exists, because it receives it.
        adapter = PostAdapter(viewModel, this)

        // getBaseViewModel returns the lateinit viewModel, so it must not be reached before the
        // assignment above.
        super.onPreCreate()
    }

    override fun getBaseViewModel() = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate and setContentView so that the inflated
        // views use the night style.
        if (Preferences.isPostsNightModeEnabled) {
            setTheme(R.style.PostNightMode)
        }
        super.onCreate(savedInstanceState)
        Log.d("ololo", "Post activity")
        setContentView(R.layout.activity_post)

        recycler_view.adapter = adapter
        recycler_view.layoutManager = LinearLayoutManager(this)
        // Layout params are replaced so the list fills its CoordinatorLayout parent in both
        // directions.
        recycler_view.layoutParams = CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )

        setSupportActionBar(toolbar)
        supportActionBar?.title = null
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The back, overflow and share icons are all chosen from viewModel.nightMode, the same
        // flag that chose the theme above.
        toolbar.navigationIcon = App.d(
                if (viewModel.nightMode) R.drawable.back_button_black_on_white_bg
                else R.drawable.back_button_white_on_black_bg
        )

        overflow_button.setImageDrawable(App.d(
                if (viewModel.nightMode) R.drawable.overflow_menu_button_black_on_white_bg
                else R.drawable.overflow_menu_button_white_on_black_bg
        ))

        overflow_share_button.setImageDrawable(App.d(
                if (viewModel.nightMode) R.drawable.overflow_share_button_black_on_white
                else R.drawable.overflow_share_button_white_on_black
        ))

        // This sheet calls back into getOptionMenuItems and setFragment in this activity.
        overflow_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                PostBottomContextMenuFragment.show(this@PostActivity)
            }
        })
        overflow_share_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                viewModel.onShareClick()
            }
        })
    }

    // Home acts as back and consumes the event with true; any other item is left to the
    // superclass.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    // Cached layout data may depend on the configuration, so it is rebuilt and every row is
    // redrawn.
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        viewModel.updateCache()
        adapter.notifyDataSetChanged()
    }

    // isChannels is true only when the adapter holds a post that is not instant view; a null post
    // gives false.
    override fun onItemClicked(item: PostBlockClickedItem) {
        LinkClickHelper.openLink(
                this,
                item.value,
                null,
                tag = item.tag,
                isChannels = adapter.post?.isInstantView == false
        )
    }

    override fun onItemLongClicked(item: PostBlockClickedItem, v: PostBlockTextView) {
        openContextMenu(item, v)
    }

    // The slider runs from -4 to 4 in steps of 1, so it has nine positions, and starts at the
    // saved increment. Each item's callback routes back into the private change methods below.
    override fun getOptionMenuItems(): List<OptionMenuItem> {
        return mutableListOf(
                SeekBarMenuItem(
                        action = Action.SelectFontSize,
                        minValue = -4f,
                        maxValue = 4f,
                        step = 1f,
                        selected = Preferences.postTextSizeIncrement,
                        onValueChange = { changeFontSize(it) }
                ),
                CheckBoxMenuItem(
                        action = Action.TypeFaceRoboto,
                        checked = TypefaceHelper.isPostTypefaceRoboto,
                        onClick = { changeTypeFace("roboto") },
                        typeface = Typeface.SANS_SERIF
                ),
                CheckBoxMenuItem(
                        action = Action.TypeFaceGeorgia,
                        checked = TypefaceHelper.isPostTypefaceGeorgia,
                        onClick = { changeTypeFace("georgia") },
                        typeface = Typeface.SERIF
                ),
                CheckBoxMenuItem(
                        action = Action.NightModeToggle,
                        checked = Preferences.isPostsNightModeEnabled,
                        onClick = { toggleNightMode() }
                )
        )
    }

    // The menu fragment registers itself here, or passes null, so that changeTypeFace can refresh
    // its checkboxes.
    override fun setFragment(f: PostBottomContextMenuFragment?) {
        bottomContextMenu = f
    }

    // Unlike changeTypeFace there is no equality check, so every slider move saves, rebuilds the
    // cache and redraws.
    private fun changeFontSize(value: Float) {
        Preferences.postTextSizeIncrement = value
        viewModel.fontSizeIncrement = value
        viewModel.updateCache()
        adapter.notifyDataSetChanged()
    }

    private fun changeTypeFace(value: String) {
        // Picking the typeface already in use returns at once, with no cache rebuild and no menu
        // refresh.
        if (value == Preferences.postTypeFace) {
            return
        }
        Preferences.postTypeFace = value
        viewModel.typeFace = value
        viewModel.updateCache()
        // The open menu is refreshed so that its two typeface checkboxes show the new choice.
        bottomContextMenu?.refresh()
        adapter.notifyDataSetChanged()
    }

    private fun toggleNightMode() {
        // The preference is flipped first and the view model copies it, so both hold the same
        // value.
        Preferences.isPostsNightModeEnabled = !Preferences.isPostsNightModeEnabled
        viewModel.nightMode = Preferences.isPostsNightModeEnabled
        viewModel.updateCache()

        // recreate rebuilds the activity so that onCreate applies the other theme and icon set;
        // the notify after it acts on the current adapter.
        recreate()

        adapter.notifyDataSetChanged()
    }

    private fun setPost(post: Post) {
        adapter.post = post
        adapter.notifyDataSetChanged()
        // Instant-view posts hide the whole button row; other posts get more, comment and like
        // buttons from left to right.
        if (!post.isInstantView) {
            more_button.setButton(
                    night = viewModel.nightMode,
                    position = PostFloatingButtonView.Position.LEFT
            )
            // The comment and like counts and the liked state come from the post, so each new post
            // value updates them.
            comment_button.setButton(
                    text = post.commentsCount,
                    night = viewModel.nightMode,
                    position = PostFloatingButtonView.Position.CENTER
            )
            like_button.setButton(
                    text = post.likesCount,
                    active = post.isLiked,
                    night = viewModel.nightMode,
                    position = PostFloatingButtonView.Position.RIGHT
            )
            // The click listeners are set again on every post update and replace the ones set
            // before.
            comment_button.setOnSingleClickListener {
                viewModel.onCommentClick()
            }
            like_button.setOnSingleClickListener {
                viewModel.onLikeClick()
            }
            more_button.setOnSingleClickListener {
                viewModel.onMoreButtonClick()
            }
        } else {
            action_buttons_wrapper.visibility = View.GONE
        }
    }

    // Builds the action list from the block's tag. A phone number gets CopyNumber, AddToContacts
    // and Call with no header. Anything else that is not an article link gets Copy, Share and
    // ForwardPost plus a header, and any link also gets OpenLink. A tag of null counts as not an
    // article link, so plain text gets the three actions; an article link gets only OpenLink and
    // no header.
    private fun openContextMenu(item: PostBlockClickedItem, v: PostBlockTextView) {
        val actions = ArrayList<Action>()

        var header: String? = null

        if (item.tag?.type == TagType.PHONE_NUMBER) {
            actions.addAll(
                    listOf(
                            Action.CopyNumber,
                            Action.AddToContacts,
                            Action.Call
                    )
            )
        } else {
            if (item.tag?.type != TagType.ARTICLE_LINK) {
                actions.add(Action.Copy)
                actions.add(Action.Share)
                actions.add(Action.ForwardPost)
                header = App.s(R.string.post_block_action_menu)
            }

            if (item.isLink) {
                actions.add(Action.OpenLink)
            }
        }



        BottomContextMenuFragment.show(actions, header, this, object : BottomContextMenuFragment.ActionChosenListener {
            override fun onActionChosen(action: Action) {
                // v.reset runs before every chosen action, including those that fall to the empty
                // else branch.
                v.reset()
                when (action) {
                    Action.CopyNumber, Action.Copy -> {
                        TextHelper.copyTextToClipboard(item.value)
                    }
                    Action.Share -> {
                        // Shares the post together with the pressed block's text; with no post in
                        // the view model nothing happens.
                        viewModel.post?.let {
                            startActivity(
                                    Intent.createChooser(
                                            ShareHelper.shareContentToExternalApp(it, item.value),
                                            App.s(R.string.share_share_to)
                                    )
                            )
                        }
                    }
                    Action.ForwardPost -> {
                        // The quoted text stands in the post held by postLiveData only while the
                        // forward sheet takes its content; then the post's own text is back.
                        viewModel.postLiveData?.value?.let{ post ->
                            val text = post.text
                            post.text = TextHelper.getQuotedText(item.value)
                            BottomForwardFragment.show(post, this@PostActivity)
                            // The original text is put back right after show returns.
                            post.text = text
                        }
                    }
                    // Call and OpenLink go through the same openLink call as a plain click, so the
                    // tag decides how the value is opened.
                    Action.Call, Action.OpenLink -> {
                        LinkClickHelper.openLink(
                                this@PostActivity,
                                item.value,
                                null,
                                tag = item.tag,
                                isChannels = adapter.post?.isInstantView == false
                        )
                    }
                    Action.AddToContacts -> {
                        // Opens the system insert-contact screen with the pressed value filled in
                        // as the phone number.
                        val intent = Intent(Intent.ACTION_INSERT)
                        intent.type = ContactsContract.Contacts.CONTENT_TYPE
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE, item.value)
                        startActivity(intent)
                    }
                    else -> {}
                }
            }
        })
    }

    // Plays a video only when the adapter already holds a post, which is passed to the sheet along
    // with the attachment.
    private fun playVideo(videoPreviewAttachment: VideoPreviewAttachment) {
        adapter.post?.let {
            val bottomWebViewFragment = BottomWebViewFragment.create(
                    it,
                    null,
                    videoPreviewAttachment
            )

            val ft = supportFragmentManager.beginTransaction()
            // The fragment is added with no container and found by this tag.
            ft.add(bottomWebViewFragment, "open_bottom_video_sheet")
            // commitAllowingStateLoss lets the sheet open even after the activity has saved its
            // state, at the cost of the sheet not being restored with that state.
            ft.commitAllowingStateLoss()
        }
    }
}
