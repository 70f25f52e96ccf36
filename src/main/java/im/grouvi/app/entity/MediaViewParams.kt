package im.grouvi.app.entity

/**
 * What the (deprecated) media viewer opens: the media of a message, or of a whole channel.
 */
data class MediaViewParams(
        val contentMessage: ContentMessage?,
        val channel: Channel?,
        val showGroupMediaItem: Boolean,
        val position: Int
)
