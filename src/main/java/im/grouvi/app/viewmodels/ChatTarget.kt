package im.grouvi.app.viewmodels

/**
 * A chat the session keeps per channel id (AppSession.chatTargets).
 */
class ChatTarget
