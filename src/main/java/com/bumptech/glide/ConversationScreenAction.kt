package com.bumptech.glide

/** The base of the conversation screen's actions, which its view model dispatches. */
abstract class ConversationScreenAction
