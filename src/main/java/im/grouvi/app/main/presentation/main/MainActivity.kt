/*
 * Hosts the main five-tab screen, where a pager that cannot be swiped and a bottom navigation bar
 * are kept in step. Picking a tab moves the pager without animation. Each settled page updates the
 * bar and tells the adapter which tab is active. The view model is obtained in onPreCreate and
 * then shared by the adapter and by the live-event observers set up in onCreate, which show
 * warning and rate-app dialogs. Companion helpers build launch intents that can carry a deep-link
 * URI, an alert string resource id and a starting tab. On resume, a change of the night-mode
 * preference recreates the activity.
 */
package im.grouvi.app.main.presentation.main

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v4.view.ViewPager
import android.view.View

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import com.google.android.gms.security.ProviderInstaller
import com.gardevia.rateus.base.RateUsDialogContract
import com.gardevia.rateus.base.RateUsListener
import com.squareup.picasso.Picasso

import im.grouvi.app.App
import im.grouvi.app.AppSession
import im.grouvi.app.R
import im.grouvi.app.core.Preferences
import im.grouvi.app.entity.AppTabItem
import im.grouvi.app.helpers.CountryHelper
import im.grouvi.app.ui.IMenuClickListener
import im.grouvi.app.ui.activities.NoToolbarActivity
import im.grouvi.app.ui.activities.SetChatBackgroundActivity
import im.grouvi.app.ui.dialogs.AlertDialogFragment
import im.grouvi.app.ui.dialogs.RateAppDialogFragment
import im.grouvi.app.ui.extensions.CustomViewPager
import im.grouvi.app.util.ActivityHelper
import im.grouvi.app.util.getAttr
import im.grouvi.app.util.MUORateUtil
import im.grouvi.app.viewmodels.MainViewModel

import java.io.File

class MainActivity : NoToolbarActivity() , View.OnClickListener, IMenuClickListener {

    companion object
    {
        private const val keyUri = "key_uri"
        private const val keyActivateTabPosition = "active_tab_position"

        // Public and @JvmField so Java code can read it as a plain field; onPreCreate reads this
        // extra with 0 as the default when it is absent.
        @JvmField
        val keyAlertText = "key_alert_text"

        // The URI travels as a string extra, and onCreate parses it back before handing it to
        // checkForRedirect.
        fun start(context: Context, uri: Uri? = null)
        {
            Intent(context, MainActivity::class.java).also {
                if(uri != null)it.putExtra(keyUri, uri.toString())
                context.startActivity(it)
            }
        }

        fun startAsNewTask(context: Context, @StringRes textResource: Int? = null, activeTab:AppTabItem?=null)
            = context.startActivity(getIntentAsNewTask(context, textResource, activeTab))

        // NEW_TASK together with CLEAR_TASK wipes the existing task, so this activity starts as
        // its only entry. The tab extra is written only for a non-null activeTab, so onCreate
        // otherwise reads -1 and keeps the pager on its default page.
        fun getIntentAsNewTask(context: Context, @StringRes textResource: Int? = null, activeTab:AppTabItem?=null) :Intent
        {
            return Intent(context, MainActivity::class.java).also {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                if (textResource != null)
                    it.putExtra(keyAlertText, textResource)
                if(activeTab != null)
                    it.putExtra(keyActivateTabPosition, activeTab.tabPosition)
            }
        }
    }
    /**
     * Captured when the activity is constructed and compared against the live preference in
     * onResume.
     */
    private var isNightMode: Boolean = Preferences.isPostsNightModeEnabled()
    /**
     * Kept so that onPause can dismiss an open rate dialog; the dialog's listener sets it back to
     * null when it is dismissed.
     */
    private var mRateDialog: RateUsDialogContract? = null
    private var adapter: MainTabsAdapter? = null
    private lateinit var viewModel : MainViewModel
    private lateinit var viewPager: CustomViewPager
    private lateinit var bottomNavigation: AHBottomNavigation

    /**
     * Back first returns to tab 0 from any other tab, and only leaves the activity when tab 0 is
     * already showing.
     */
    override fun onBackPressed() {
        if(viewPager.currentItem != 0)
            viewPager.currentItem = 0
        else
            super.onBackPressed()
    }

    /**
     * onCreate uses the lateinit viewModel after super.onCreate, so this assignment must already
     * have happened by then or that access throws.
     */
    override fun onPreCreate() {
        super.onPreCreate()
        viewModel = ViewModelProviders.of(this).get(MainViewModel::class.java).also {
            it.init(intent.getIntExtra(keyAlertText, 0))
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        adapter = MainTabsAdapter(viewModel, supportFragmentManager)

        viewPager = this.findViewById(R.id.view_pager) as CustomViewPager
        // With swiping off, pages change only through the bottom bar, the back button or code. An
        // offscreen limit of 1 keeps only the adjacent pages alive, so the adapter's destroyItem
        // runs for pages further away.
        viewPager.setHorizontalScrollEnabled(false)
        viewPager.setOffscreenPageLimit(1)
        viewPager.adapter = adapter

        bottomNavigation = this.findViewById(R.id.bottom_navigation) as AHBottomNavigation

        // getAttr may yield null, which falls back to black.
        bottomNavigation.defaultBackgroundColor = theme.getAttr(R.attr.PrimaryBackgroundColor) ?: Color.BLACK
        // Item order must match the positions in MainTabsAdapter.getItem, because tab indices are
        // passed to the pager unchanged.
        bottomNavigation.addItem(AHBottomNavigationItem(R.string.main_posts, R.drawable.ic_home, 0))
        bottomNavigation.addItem(AHBottomNavigationItem(R.string.main_trending_title, R.drawable.ic_trending, 0))
        bottomNavigation.addItem(AHBottomNavigationItem(R.string.main_videos_title, R.drawable.ic_videos, 0))
        bottomNavigation.addItem(AHBottomNavigationItem(R.string.main_posts_categories_title, R.drawable.ic_categories, 0))
        bottomNavigation.addItem(AHBottomNavigationItem(R.string.main_settings_title, R.drawable.ic_settings, 0))

        bottomNavigation.titleState = AHBottomNavigation.TitleState.ALWAYS_HIDE
        bottomNavigation.setUseElevation(false)
        bottomNavigation.setAccentColor(App.c(R.color.red))
        bottomNavigation.setInactiveColor(App.c(android.R.color.darker_gray))

        viewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
            {
                // An offset of 0 means the page has settled. For example, a jump from tab 0 to tab
                // 3 calls onPageSelected(3), which sets the bar to 3, and the next settled scroll
                // callback then marks tab 3 as active in the adapter.
                if(positionOffset == 0f)
                    adapter?.currentItem = bottomNavigation.currentItem
            }

            override fun onPageSelected(position: Int) {
                bottomNavigation.currentItem = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        bottomNavigation.setOnTabSelectedListener (object:AHBottomNavigation.OnTabSelectedListener {
            override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
                // Reselecting the current tab does not move the pager, and returning true lets the
                // bar accept the selection.
                if(!wasSelected)
                    viewPager.setCurrentItem(position, false)
                return true
            }
        })

        viewModel.badgesLiveEvent.observe(this, object: Observer<Void> {
            override fun onChanged(t: Void?)
            {
            }
        })

        viewModel.warningLiveEvent.observe(this, object: Observer<String> {
            override fun onChanged(s: String?) {
                // A null warning is ignored; each non-null one opens its own alert dialog.
                if(s!=null)
                    AlertDialogFragment.newAlertMessage(s).show(supportFragmentManager, "warning_alert")
            }
        })

        viewModel.rateAppLiveEvent.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                // The Boolean value is passed directly to the dialog factory, and a null value
                // shows nothing.
                t?.let {
                    val rateDialog = RateAppDialogFragment.newInstance(it)
                    rateDialog.show(supportFragmentManager, "rate_app")
                }
            }
        })

        // A deep link from a fresh install is checked only while logged out, whereas an explicit
        // URI extra is checked for a redirect in every case.
        if(!AppSession.isLoggedIn())
            viewModel.checkDeeplinkOnFreshInstall(this)
        intent?.getStringExtra(keyUri)?.let {
            viewModel.checkForRedirect(this, Uri.parse(it))
        }

        // fetch() loads the background thumbnail into Picasso's cache without displaying it.
        Picasso.with(this).load(File(SetChatBackgroundActivity.Background.getBGThumbPath())).fetch()

        // The default of -1 leaves the pager where it is when no tab was requested.
        val activatePosition = intent.getIntExtra(keyActivateTabPosition, -1)
        if(activatePosition >=0)
        {
            viewPager.setCurrentItem(activatePosition, false)
        }

        // Asks Google Play services to update the security provider in the background; both
        // outcomes are ignored here.
        ProviderInstaller.installIfNeededAsync(this, object: ProviderInstaller.ProviderInstallListener{
            override fun onProviderInstalled() {

            }
            override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {

            }

        })
        ActivityHelper.setStatusBarColor(this, false)
    }

    override fun onResume() {
        super.onResume()
        // Preload countries while the user is not logged in

        if(!AppSession.isLoggedIn())
            CountryHelper.preloadCountries()

        // A different preference value triggers recreate, so the layout is rebuilt with the new
        // mode, and the stored value is updated first.
        if(isNightMode != Preferences.isPostsNightModeEnabled()) {
            isNightMode = Preferences.isPostsNightModeEnabled()
            recreate()
        }
    }

    override fun onPause() {
        super.onPause()
        // Dismisses a rate dialog that is still open, so it is not left showing while the activity
        // is paused.
        mRateDialog?.dismissRate()
    }

    private fun onRateClick() {
        // getDialog may return null, in which case no listener is attached and mRateDialog stays
        // null.
        mRateDialog = MUORateUtil.getDialog(this)
        mRateDialog?.let { rateDialog ->
            rateDialog.setListener(object : RateUsListener {
                override fun onDismiss() = run {
                    mRateDialog = null
                }
            })
        }
    }

    override fun onClick(v: View?) {

    }

    override fun onMenuClick() {

    }
}
