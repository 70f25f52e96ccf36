/*
 * Gives Gson the full generic type List<PostBlock> so stored block JSON parses into typed lists.
 */
package im.grouvi.app.main.data.posts.local

import com.google.gson.reflect.TypeToken

import im.grouvi.app.entity.post.PostBlock

class PostBlockListToken : TypeToken<List<PostBlock>>()
