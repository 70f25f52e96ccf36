/*
 * Holds one app-wide request code, 100, so the caller that sends it and the code that matches it
 * share the same value.
 */
package im.grouvi.app

object Constants {
    const val REQUEST_CODE_PERMISSION = 100
}
