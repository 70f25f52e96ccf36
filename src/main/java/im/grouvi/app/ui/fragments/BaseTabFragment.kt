package im.grouvi.app.ui.fragments

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.view.View

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation

import im.grouvi.app.R
import im.grouvi.app.helpers.LoginHelper
import im.grouvi.app.ui.extensions.FragmentToolbar
import im.grouvi.app.viewmodels.BaseViewModel

/**
 * A page of the main screen's bottom tabs. It has its own toolbar, set up from [builder] once the
 * view exists, and is told by the tabs adapter whether it is the selected tab ([active]).
 */
abstract class BaseTabFragment : Fragment() {

    private var toolbar: FragmentToolbar? = null

    open var active: Boolean = false

    abstract fun builder(): FragmentToolbar

    /**
     * Runs at the start of onCreate, before the subclass's own onCreate body: view models are
     * created here.
     */
    open fun onPreCreate() {
    }

    open fun getBaseViewModel(): BaseViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onPreCreate()
        getBaseViewModel()?.let { viewModel ->
            viewModel.loginLiveEvent.observe(this, Observer { activity?.let { LoginHelper.showLogin(it) } })
            viewModel.toolbarSubtitleLiveEvent.observe(this, Observer {
                if (it != null) setToolbarSubtitle(it.first, it.second)
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = builder().also { it.applyTo(view) }
    }

    open fun setToolbarSubtitle(subtitle: String, showProgress: Boolean) {
        val id = toolbar?.resId ?: return
        view?.findViewById<Toolbar>(id)?.subtitle = subtitle.takeIf { it.isNotEmpty() }
    }

    /**
     * Shows the count on this fragment's bottom tab (the "position" argument); 0 clears it.
     */
    fun setBadgeCounter(count: Int) {
        val position = arguments?.getInt("position", -1) ?: -1
        if (position < 0) return
        activity?.findViewById<AHBottomNavigation>(R.id.bottom_navigation)
                ?.setNotification(if (count > 0) count.toString() else "", position)
    }
}
