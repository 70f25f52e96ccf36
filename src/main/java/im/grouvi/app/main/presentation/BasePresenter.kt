/*
 * Declares a presenter contract with one start entry point.
 */
package im.grouvi.app.main.presentation

interface BasePresenter {
    fun start()
}
