package im.grouvi.app.entity

/**
 * A chat in a list: its channel with the text of its last message.
 */
class ChannelItem(val channel: Channel, val lastMessage: String?)
