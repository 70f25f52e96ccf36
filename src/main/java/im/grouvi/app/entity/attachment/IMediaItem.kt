package im.grouvi.app.entity.attachment

/**
 * An item of the media viewer. `smartMediaPath` is the local file when there is one, else the URL.
 */
interface IMediaItem {
    val isVideo: Boolean
    val mediaPath: String?
    val mediaUrl: String?
    val smartMediaPath: String
    val size: Long
}
