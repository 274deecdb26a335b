package app.chat.dispatch

import app.dispatch2.MainDispatcherLoader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.flow.MutableStateFlow

import kotlinx.coroutines.SupervisorJob

object ChatDispatchers {
    init {
        val main = MainDispatcherLoader.dispatcher
        val io = Dispatchers.IO
        val default = Dispatchers.Default
        // A scope on the default dispatcher with a supervisor job is created but not kept
        CoroutineScope(default + SupervisorJob())
    }

    @JvmField
    val textFlow = MutableStateFlow("")
}
