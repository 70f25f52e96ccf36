package im.grouvi.app.core

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import im.grouvi.app.GsonFactory
import im.grouvi.app.backend.ApiClient
import im.grouvi.app.core.database.DatabaseHelper
import im.grouvi.app.entity.Article
import im.grouvi.app.entity.Post
import im.grouvi.app.helpers.AppHelper
import io.reactivex.Flowable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import org.reactivestreams.Publisher
import java.util.concurrent.Callable

// The steps and the articles store behind PostsManager.

/** Step 1: fetch the `count` stored posts from toCountedSerial on again from the server. */
internal fun updatePostMessagesStep1(toCountedSerial: Long) = Function<Int, Publisher<List<Post>>> { count ->
    if (count == 0) {
        Flowable.empty()
    } else {
        ApiClient.service.postMessages(AppHelper.postsGroupId, fromCountedSerial = toCountedSerial, limit = count)
    }
}

/** Step 2: store the fresh posts. */
internal fun updatePostMessagesStep2() = Function<List<Post>, Publisher<List<Post>>> { posts ->
    MessagesManager.rawUpdateRx2(posts)
}

/** Step 3: fetch the articles of the fresh posts that are not stored yet. */
internal fun updatePostMessagesStep3() = Function<List<Post>, Publisher<List<Long>>> { posts ->
    Flowable.fromCallable {
        posts.mapNotNull { it.articleAttachment?.id }.also { PostsManager.downloadArticlesIfNeeded(it) }
    }
}

/** Gives stored posts their stored article. */
internal fun postMessagesMapper() = Function<List<Post>, List<Post>> { posts ->
    val ids = posts.mapNotNull { it.articleAttachment?.id }
    if (ids.isNotEmpty()) {
        val where = "id IN (${ids.joinToString { "?" }})"
        val articles = getItemsCallable(where, ids.map { it.toString() }.toTypedArray()).call().associateBy { it.id }
        posts.forEach { post -> post.articleAttachment?.id?.let { id -> articles[id]?.let { post.article = it } } }
    }
    posts
}

/** A full local page is used as it is; a short one is loaded from the server (and stored). */
internal fun postMessagesPager(limit: Int, toCountedSerial: Long?) = Function<List<Post>, Publisher<List<Post>>> { posts ->
    if (posts.size >= limit) {
        Flowable.just(posts)
    } else {
        PostsManager.getPostMessagesRemoteWithCaching(toCountedSerial = toCountedSerial, limit = limit)
    }
}

internal fun cacheHashtagPosts() = Consumer<List<Post>> { posts ->
    MessagesManager.rawUpdateRx2(posts).blockingSubscribe()
    PostsManager.downloadArticlesIfNeeded(posts.mapNotNull { it.articleAttachment?.id })
}

internal fun postFromMessage() = Function<Post, Publisher<Post>> { Flowable.just(it) }

/** Stored posts newer than afterCountedSerial: the unread count. */
internal fun postMessagesCountCallable(afterCountedSerial: Long) = Callable {
    MessagesManager.countAfter(AppHelper.postsGroupId, afterCountedSerial)
}

internal fun rawUpdateCallable(items: List<Article>) = Callable {
    DatabaseHelper.use { db ->
        items.forEach {
            db.insertWithOnConflict("articles", null, ContentValues().apply {
                put("id", it.id)
                put("url", it.url)
                put("data", GsonFactory.gson.toJson(it))
            }, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }
    items
}

internal fun getItemsCallable(where: String?, args: Array<String>?) = Callable<List<Article>> {
    DatabaseHelper.use { db ->
        db.query("articles", arrayOf("data"), where, args, null, null, null).use { cursor ->
            val items = ArrayList<Article>()
            while (cursor.moveToNext()) {
                GsonFactory.gson.fromJson(cursor.getString(0), Article::class.java)?.let { items.add(it) }
            }
            items
        }
    }
}

internal fun getIdsCallable(where: String?, args: Array<String>?) = Callable<List<Long>> {
    DatabaseHelper.use { db ->
        db.query("articles", arrayOf("id"), where, args, null, null, null).use { cursor ->
            val ids = ArrayList<Long>()
            while (cursor.moveToNext()) ids.add(cursor.getLong(0))
            ids
        }
    }
}

internal fun cacheArticles() = Consumer<List<Article>> { rawUpdateCallable(it).call() }

internal fun cacheArticle() = Consumer<Article> { rawUpdateCallable(listOf(it)).call() }

/** Fetches (and so stores) the articles whose ids are not among the stored ones. */
internal fun downloadArticlesStep(articleIds: List<Long>) = Function<List<Long>, Publisher<List<Article>>> { stored ->
    PostsManager.getArticlesRemote(articleIds.distinct() - stored.toSet())
}

internal fun firstArticleOrEmpty() = Function<List<Article>, Publisher<Article>> {
    if (it.isEmpty()) Flowable.empty() else Flowable.just(it.first())
}
