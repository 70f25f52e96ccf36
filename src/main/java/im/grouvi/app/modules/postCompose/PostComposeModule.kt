package im.grouvi.app.modules.postCompose

import im.grouvi.app.entity.attachment.Attachment
import im.grouvi.app.entity.attachment.VideoPreviewAttachment
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Composing a post: a YouTube link becomes a video preview attachment, which is published with
 * the chosen hashtags. PostsManager implements all three parts.
 */
class PostComposeModule {
    interface PostCreatorInterface {
        fun createPost(attachment: Attachment, hashTags: List<String>): Completable
    }

    interface AttachmentGenerator {
        fun generateYoutubePreviewAttachmentFromUrl(url: String): Single<VideoPreviewAttachment>
    }

    interface PostCreateListener {
        fun onPostCreated()
    }

    /** The url given to compose was blank. */
    class EmptyUrlException : IllegalArgumentException("Empty url")
}
