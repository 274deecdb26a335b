package com.bumptech.glide

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import androidx.core.provider.FontRequest
import app.events.EmojiConfig
import app.events.FontMetadataLoader

/**
 * The base of the Bayeux messages that the realtime client sends. Its companion finds the system's emoji
 * font provider and makes the emoji config that loads from it.
 */
abstract class BayeuxMessage {
    companion object {
        /**
         * The config for the system font provider that answers "androidx.content.action.LOAD_EMOJI_FONT",
         * or null when this device has none.
         */
        @JvmStatic
        fun defaultEmojiConfig(context: Context): EmojiConfig? {
            val pm = context.packageManager
            val provider = pm.queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
                .mapNotNull { it.providerInfo }
                .firstOrNull { it.applicationInfo != null && it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0 }
                ?: return null
            @Suppress("DEPRECATION")
            val signatures = pm.getPackageInfo(provider.packageName, PackageManager.GET_SIGNATURES).signatures.orEmpty().map { it.toByteArray() }
            val request = FontRequest(provider.authority, provider.packageName, "emojicompat-emoji-font", listOf(signatures))
            return EmojiConfig(FontMetadataLoader(context, request))
        }
    }
}
