package app.conversation3

import android.content.Context
import android.content.Intent
import app.conversationslist.createTheme
import app.runtime.ComponentReference
import app.runtime.MessagingHolder
import appearance.ThemeOverrides
import settings.MessagingSettings

/* The running messaging's parts under the image viewer's names. */
val MessagingHolder.settings get() = messagingComponent
val ComponentReference.parentComponent get() = componentReference
internal val app.di.MessagingComponent.dependencyProvider get() = messagingProvider

/** The image that the viewer's intent names. */
fun Intent.parseImageUri() = data

/** The image viewer's theme, made as the conversations list makes its own. */
internal fun app.common.ConversationUtils.buildMessagingTheme(context: Context, settings: MessagingSettings, light: ThemeOverrides?, dark: ThemeOverrides?) =
    createTheme(context, settings, light, dark)
