/*
 * Shows the settings screen and acts on taps on its rows. init points five rows at this fragment's
 * single onClick, which dispatches by view id to the share helpers, the rate dialog or the night
 * mode toggle. The night mode toggle flips a stored preference and recreates the activity, and
 * onResume then sets the switch from that preference. The open rate dialog is held in a field that
 * its own dismiss callback clears and that onPause uses to close it. The menu listener is held
 * only between attach and detach.
 */
package im.grouvi.app.main.presentation.settings

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

import com.gardevia.rateus.base.RateUsDialogContract
import com.gardevia.rateus.base.RateUsListener

import im.grouvi.app.R
import im.grouvi.app.core.Preferences
import im.grouvi.app.ui.IMenuClickListener
import im.grouvi.app.ui.extensions.FragmentToolbar
import im.grouvi.app.ui.fragments.BaseTabFragment
import im.grouvi.app.util.MUORateUtil
import im.grouvi.app.util.ShareUtil

class SettingsFragmentV2: BaseTabFragment(), View.OnClickListener {
    /**
     * The toolbar view id comes from the com.gardevia.makeuseof resources, while the title view
     * and title text come from the app's own resources.
     */
    override fun builder(): FragmentToolbar = FragmentToolbar.Builder().withId(com.gardevia.makeuseof.R.id.toolbar).withTitleId(R.id.toolbar_title).withTitle(R.string.tab_settings)
            .build()

    /**
     * Set only while attached to a host that implements IMenuClickListener and null otherwise, so
     * every use must check it.
     */
    private var mMenuListener: IMenuClickListener? = null
    /**
     * The rate dialog currently open, or null when none was opened or it has reported dismissal.
     */
    private var mRateDialog: RateUsDialogContract? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A host that does not implement the interface leaves the field null instead of failing.
        if (context is IMenuClickListener) {
            mMenuListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the host reference so the fragment does not keep a detached activity.
        mMenuListener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_settings_v2, container, false)
        init(view)
        return view
    }

    override fun onPause() {
        super.onPause()
        // Any rate dialog still open is closed when the fragment pauses.
        if (mRateDialog != null) {
            mRateDialog!!.dismissRate()
        }
    }

    private fun init(rootView: View) {
        initToolbar(rootView)
        initAppVersion(rootView)
        // All five rows share this fragment as listener, and onClick tells them apart by view id.
        rootView.findViewById<View>(R.id.settings_contact_us)
                .setOnClickListener(this)
        rootView.findViewById<View>(R.id.settings_share_this_app)
                .setOnClickListener(this)
        rootView.findViewById<View>(R.id.settings_rate_us)
                .setOnClickListener(this)
        rootView.findViewById<View>(R.id.settings_dark_mode)
                .setOnClickListener(this)
        rootView.findViewById<View>(R.id.settings_other_muo_apps)
                .setOnClickListener(this)
    }


    override fun onResume() {
        super.onResume()
        // Read on every resume, so the switch matches the stored flag, including after
        // toggleNightMode recreated the activity.
        val s = view!!.findViewById<Switch>(R.id.settings_dark_mode_switch)
        s.isChecked = Preferences.isPostsNightModeEnabled
    }


    private fun initAppVersion(rootView: View) {
        rootView.findViewById<TextView>(R.id.settings_app_version)
                .text = "v3.24.36"
    }


    private fun initToolbar(rootView: View) {
        rootView.findViewById<Toolbar>(com.gardevia.makeuseof.R.id.toolbar).showOverflowMenu()
    }

    private fun onNavigationButtonClicked() {
        if (mMenuListener != null) {
            mMenuListener!!.onMenuClick()
        }
    }

    private fun toggleNightMode() {
        // The flag is flipped before recreate, so the rebuilt activity and its views see the new
        // value.
        Preferences.isPostsNightModeEnabled = !Preferences.isPostsNightModeEnabled
        // When detached, the flag still changes but nothing is recreated.
        if (activity != null) {
            activity!!.recreate()
        }
    }

    private fun onRateUsClick() {
        val activity = this.activity
        if (activity != null) {
            // Each click replaces any reference held from an earlier dialog.
            mRateDialog = MUORateUtil.getDialog(activity)
            // Clearing the field on dismiss keeps onPause from dismissing a dialog that is already
            // closed.
            mRateDialog?.setListener(object : RateUsListener {
                override fun onDismiss() {
                    mRateDialog = null
                }
            })
        }
    }

    override fun onClick(v: View?) {
        // A null view or an unknown id matches no branch and does nothing.
        when (v?.id) {
            R.id.settings_contact_us -> ShareUtil.contactUs(getActivity())
            R.id.settings_rate_us -> onRateUsClick()
            R.id.settings_share_this_app -> ShareUtil.shareApp(getActivity())
            R.id.settings_dark_mode -> toggleNightMode()
            R.id.settings_other_muo_apps -> ShareUtil.openDevPage(getActivity())
        }
    }
}
