package app.chat

import dispatch.MainDispatcher

/** A chat session of the DI graph, run on the main dispatcher. */
class ChatSession(val dispatcher: MainDispatcher)
