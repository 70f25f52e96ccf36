package im.grouvi.app.helpers

/**
 * Per-user screen state, dropped on logout. No screen in the tree keeps any here yet.
 */
object StateKeeper {
    fun reset() {}
}
