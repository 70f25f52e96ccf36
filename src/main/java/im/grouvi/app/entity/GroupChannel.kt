package im.grouvi.app.entity

/**
 * A group chat: a channel with members.
 */
class GroupChannel : Channel()
