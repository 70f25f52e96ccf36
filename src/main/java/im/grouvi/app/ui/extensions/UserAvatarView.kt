/*
 * Shows a user's avatar and lets a recycled view be re-pointed at another user or at a grey
 * placeholder. Each load first cancels the view's pending image request and resets the letter,
 * image and background. It then either starts a thumbnail download or leaves a letter for onDraw
 * to paint over the id-based colour.
 */
package im.grouvi.app.ui.extensions

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import com.squareup.picasso.Picasso
import im.grouvi.app.entity.BannedGroupMember
import im.grouvi.app.entity.User
import im.grouvi.app.helpers.ColorHelper

/**
 * A user's avatar: the thumbnail when there is one, else the name's initial over a colour picked
 * by the user id.
 */
class UserAvatarView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    /**
     * The letter onDraw paints; null means nothing is drawn, either because a thumbnail is loading
     * or the placeholder is shown.
     */
    private var initial: String? = null
    private val initialPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
    }

    fun load(user: User) = load(AvatarInfo(user.fullName, user.avatarThumb, user.id))

    fun load(member: BannedGroupMember) = member.user?.let { load(it) } ?: showPlaceHolder()

    fun load(info: AvatarInfo?) {
        if (info == null) return showPlaceHolder()
        // Cancelling first stops an older download for a recycled view from landing over this
        // user's avatar.
        Picasso.with(context).cancelRequest(this)
        // For example, "  anna" gives "A"; a null or blank name leaves only the colour.
        initial = info.name?.trim()?.firstOrNull()?.uppercaseChar()?.toString()
        setImageDrawable(null)
        background = ColorHelper.gradientDrawable(info.id)
        if (!info.avatarThumb.isNullOrEmpty()) {
            // A thumbnail replaces the letter, so the letter must not be drawn on top of the
            // picture.
            initial = null
            Picasso.with(context).load(info.avatarThumb).into(this)
        }
        invalidate()
    }

    fun showPlaceHolder() {
        Picasso.with(context).cancelRequest(this)
        initial = null
        setImageDrawable(null)
        setBackgroundColor(Color.LTGRAY)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        initial?.let {
            initialPaint.textSize = height * 0.45f
            // Centres the glyph vertically, because ascent is negative. With height 100, ascent
            // -40 and descent 10, the baseline is 50 + 15 = 65.
            canvas.drawText(it, width / 2f, height / 2f - (initialPaint.descent() + initialPaint.ascent()) / 2, initialPaint)
        }
    }
}
