/*
 * Room entity for one cached post in posts_table. Dates are stored through DateConverter. Blocks
 * are a single JSON string column.
 */
package im.grouvi.app.main.data.posts.local

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.arch.persistence.room.TypeConverters

import im.grouvi.app.main.data.converters.DateConverter

import java.util.Date

/**
 * The id is the primary key, so the DAO's IGNORE and REPLACE conflicts are decided by id. The DAO
 * compares created_at with a Long, so paging order depends on how DateConverter stores dates.
 */
@Entity(tableName = "posts_table")
@TypeConverters(DateConverter::class)
data class RPost(
        @PrimaryKey @ColumnInfo(name = "id") val id: Int,
        @ColumnInfo(name = "app_id") val appId: Int,
        @ColumnInfo(name = "guid") val guid: String,
        @ColumnInfo(name = "url") val url: String,
        @ColumnInfo(name = "author_name") val author: String,
        @ColumnInfo(name = "title") val title: String,
        @ColumnInfo(name = "created_at") val createdAt: Date,
        @ColumnInfo(name = "description") val description: String,
        @ColumnInfo(name = "blocks") val blocks: String,
        @ColumnInfo(name = "thumb_image") val thumbImage: String,
        @ColumnInfo(name = "middle_image") val middleImage: String,
        @ColumnInfo(name = "main_image") val mainImage: String
)
