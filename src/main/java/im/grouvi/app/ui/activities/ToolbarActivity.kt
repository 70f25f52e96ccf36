package im.grouvi.app.ui.activities

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.StringRes
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager

import im.grouvi.app.R

/**
 * Base of screens whose layout holds a `toolbar`: it becomes the action bar, with a back arrow.
 */
abstract class ToolbarActivity : AppActivity() {

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        findViewById<Toolbar>(R.id.toolbar)?.let {
            setSupportActionBar(it)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    fun setToolbarTitle(title: String) {
        supportActionBar?.title = title
    }

    fun setToolbarTitle(@StringRes titleRes: Int) = setToolbarTitle(getString(titleRes))

    fun hideKeyboardOnTouch(view: View) = view.hideKeyboardOnTouch()

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}

/**
 * Touching this view hides the soft keyboard; the touch itself is not consumed.
 */
@SuppressLint("ClickableViewAccessibility")
fun View.hideKeyboardOnTouch() = setOnTouchListener { v, _ ->
    (v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(v.windowToken, 0)
    false
}
