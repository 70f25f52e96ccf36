package im.grouvi.app.entity.attachment

/**
 * A video link (e.g. YouTube) shown as its picture and title; `url` is the video page.
 */
class VideoPreviewAttachment : ImagePreviewAttachment(TYPE_VIDEO_PREVIEW)
