package im.grouvi.app.ui.extensions

/**
 * What an avatar shows: the thumbnail, else the initial of the name over a colour picked by id.
 */
data class AvatarInfo(val name: String?, val avatarThumb: String?, val id: Long)
