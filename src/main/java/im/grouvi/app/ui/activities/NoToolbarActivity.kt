package im.grouvi.app.ui.activities

/**
 * Base of screens without an activity toolbar; their fragments bring their own toolbars.
 */
abstract class NoToolbarActivity : AppActivity()
