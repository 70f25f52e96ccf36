/*
 * Adds the swipe-back gesture to an AppActivity by delegating to a SwipeBackActivityHelper from
 * the swipebacklayout library. The helper is created in onCreate after the base setup and
 * completes its setup in onPostCreate. After that, the finish and enable methods reach it through
 * getSwipeBackLayout, and they do nothing while it is still null.
 */
package im.grouvi.app.ui

import android.os.Bundle
import android.view.View
import im.grouvi.app.ui.activities.AppActivity
import me.imid.swipebacklayout.lib.SwipeBackLayout
import me.imid.swipebacklayout.lib.Utils
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper

abstract class SwipeableActivity : AppActivity(), SwipeBackActivityBase {

    private var mHelper: SwipeBackActivityHelper? = null
    /**
     * Every callback is empty, so this listener is registered but reacts to no swipe event.
     */
    private val mSwipeListener = object : SwipeBackLayout.SwipeListener {
        override fun onScrollStateChange(state: Int, scrollPercent: Float) {}
        override fun onEdgeTouch(edgeFlag: Int) {}
        override fun onScrollOverThreshold() {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mHelper = SwipeBackActivityHelper(this)
        mHelper?.onActivityCreate()
        mHelper?.swipeBackLayout?.addSwipeListener(mSwipeListener)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        mHelper?.onPostCreate()
    }

    override fun <T : View> findViewById(id: Int): T? {
        val v: View? = super.findViewById(id)
        // A view not found in the content hierarchy is looked up again through the helper once the
        // helper exists.
        return (if (v == null && mHelper != null) mHelper?.findViewById(id) else v) as T?
    }

    override fun getSwipeBackLayout(): SwipeBackLayout? = mHelper?.swipeBackLayout

    override fun scrollToFinishActivity() {
        // A translucent window lets the activity underneath show while this one slides away.
        Utils.convertActivityToTranslucent(this)
        swipeBackLayout?.scrollToFinishActivity()
    }

    override fun setSwipeBackEnable(enable: Boolean) {
        swipeBackLayout?.setEnableGesture(enable)
    }
}
