/*
 * Declares a view contract that reports whether it is active and accepts a presenter of type T.
 */
package im.grouvi.app.main.presentation

interface BaseView<T> {

    fun isActive(): Boolean
    fun setPresenter(presenter: T)

}
