package im.grouvi.app.entity

/**
 * A local change applied before its request is answered, with the change that undoes it.
 */
class InstantAction(private val action: () -> Unit, private val rollbackAction: () -> Unit) {
    fun run() = action()
    fun rollback() = rollbackAction()
}
