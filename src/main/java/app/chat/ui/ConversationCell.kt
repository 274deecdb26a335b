/*
 * Shows one conversation row. The constructor applies a theme overlay, inflates the row layout
 * into this view and wraps it in holder objects. bind then copies a ConversationCellState into
 * those holders. The avatar load is queued through the image loader, and its Disposable is kept in
 * avatarHolder.primary, so each rebind and each detach from the window cancels the earlier
 * request. The unread count controls both the bold last message and the badge.
 */
package app.chat.ui

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import avatar.AvatarShape

import com.google.android.gms.common.internal.e_2
import com.google.android.material.imageview.ShapeableImageView
import com.beldator.kai.R

import androidx.core.content.ContextCompat

import androidx.core.graphics.drawable.DrawableCompat

import app.support.MultiTaskHandler

import imageloader.RealImageLoader

import imagerequest.Disposable
import imagerequest.ImageRequestBuilder

import images.ImageLoaders

import androidx.core.content.res.ResourcesCompat

import transform.CircleCropTransformation

import app.imagepicker.ImageResizer

import widgets.LastMessageHolder

/**
 * A null attribute set and zero style values are always passed to ConstraintLayout, so styling
 * comes only from the theme overlay applied in init.
 */
class ConversationCell @JvmOverloads constructor(
    context: Context,
) : ConstraintLayout(context, null, 0, 0) {
    val avatarHolder: ImageResizer
    val participantsHolder: MultiTaskHandler
    val lastMessageHolder: LastMessageHolder
    val dateHolder: e_2
    val unreadHolder: ImageResizer

    init {
        // The overlay is applied before inflating so the inflated views resolve its attributes;
        // with force false it only fills attributes the theme does not already define.
        context.theme.applyStyle(R.style.ThemeOverlay_ZendeskComponents_ConversationCellStyle, false)
        val parentCellView = inflate(context, R.layout.zuia_view_conversation_cell, this)
        avatarHolder = ImageResizer(parentCellView, 16)
        participantsHolder = MultiTaskHandler(parentCellView)
        lastMessageHolder = LastMessageHolder(parentCellView)
        dateHolder = e_2(parentCellView)
        unreadHolder = ImageResizer(parentCellView, 17)
        // A row as wide as its list, as tall as its views.
        layoutParams = android.view.ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    fun bind(viewState: ConversationCellState) {
        setOnClickListener { viewState.clickListener.invoke() }

        val avatarImageView = avatarHolder.secondary as ImageView
        val resources = avatarImageView.context.resources
        (avatarHolder.primary as Disposable?)?.dispose()
        // The previous bind's request has just been disposed, so a recycled row cannot show a
        // stale avatar; the background is cleared only when there is no avatar state or its uri is
        // null.
        viewState.avatarImageState?.uri.takeIf { it != null }
            ?: avatarImageView.setBackground(null)
        val imageLoader = ImageLoaders.imageLoader(avatarImageView.context)
        val requestBuilder = ImageRequestBuilder(avatarImageView.context)
        requestBuilder.data = viewState.avatarImageState?.uri
        // The same default avatar drawable serves while loading, on error and when the data is
        // null, and each matching resource id is left at 0.
        requestBuilder.placeholderDrawable = ResourcesCompat.getDrawable(
            resources,
            R.drawable.zuia_conversation_avatar_default,
            avatarImageView.context.theme,
        )
        requestBuilder.placeholderResId = 0
        requestBuilder.errorDrawable = ResourcesCompat.getDrawable(
            resources,
            R.drawable.zuia_conversation_avatar_default,
            avatarImageView.context.theme,
        )
        requestBuilder.errorResId = 0
        requestBuilder.fallbackDrawable = ResourcesCompat.getDrawable(
            resources,
            R.drawable.zuia_conversation_avatar_default,
            avatarImageView.context.theme,
        )
        requestBuilder.fallbackResId = 0
        requestBuilder.target(avatarImageView)
        // Only a CIRCLE shape crops the image round; any other shape or a missing avatar state
        // keeps the builder's own transformations.
        if (viewState.avatarImageState?.shape == AvatarShape.CIRCLE) {
            requestBuilder.transformations = listOf(CircleCropTransformation())
        }
        // The returned Disposable is stored so that the next bind or onDetachedFromWindow can
        // cancel this load.
        avatarHolder.primary = (imageLoader as RealImageLoader).enqueue(requestBuilder.build())

        (participantsHolder.target as TextView).text = viewState.participants

        (lastMessageHolder.textView as TextView).setTypeface(null, if (viewState.unreadMessagesCount > 0) Typeface.BOLD else Typeface.NORMAL)
        (lastMessageHolder.textView as TextView).text = viewState.lastMessage

        (dateHolder.b as TextView).text = viewState.dateTimeStamp

        // For the badge text, 5 unread shows "5", while 100 or more shows the maximum-indicator
        // string instead of the number.
        val unreadTextView = unreadHolder.secondary as TextView
        val hasUnread = viewState.unreadMessagesCount > 0
        if (hasUnread) {
            val message = if (viewState.unreadMessagesCount > 99) {
                unreadTextView.context.getString(R.string.zuia_conversation_list_item_unread_indicator_maximum)
            } else {
                viewState.unreadMessagesCount.toString()
            }
            unreadTextView.text = message
            // The state's color tints the badge background when it is given; otherwise the
            // colorUnreadMessages resource is used.
            viewState.unreadMessagesCountColor?.let { DrawableCompat.setTint(unreadTextView.background, it) }
                ?: DrawableCompat.setTint(unreadTextView.background, ContextCompat.getColor((unreadHolder.primary as View).context, R.color.colorUnreadMessages))
        }
        // A count of 0 or below hides the badge with GONE so it takes no space, and its text and
        // tint stay as the last unread bind left them.
        unreadTextView.visibility = if (hasUnread) View.VISIBLE else View.GONE
    }

    /**
     * Cancels any pending avatar load before the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        (avatarHolder.primary as Disposable?)?.dispose()
        super.onDetachedFromWindow()
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
