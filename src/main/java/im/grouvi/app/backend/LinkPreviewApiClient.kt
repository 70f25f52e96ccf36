package im.grouvi.app.backend

import im.grouvi.app.entity.attachment.Attachment
import im.grouvi.app.main.data.CoreApiClient
import im.grouvi.app.main.data.ServerUrl
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Turns a URL into the attachment a message shows for it: a video preview for a video page, an
 * image or link preview otherwise.
 */
object LinkPreviewApiClient : CoreApiClient() {
    const val BASE_URL = "https://preview.example/"

    val service: LinkPreviewService = getRetrofitClient(ServerUrl.of(BASE_URL), LinkPreviewService::class.java)

    interface LinkPreviewService {
        @GET("attachments/generate")
        fun generateAttachment(@Query("url") url: String): Single<Attachment>
    }
}
