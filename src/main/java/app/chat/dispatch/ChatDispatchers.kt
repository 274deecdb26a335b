package app.chat.dispatch

import app.dispatch2.MainDispatcherLoader

import coroutines.CoroutineScopes
import coroutines.Dispatchers

import flow.StateFlows

import support.CoroutineSupport

object ChatDispatchers {
    init {
        val main = MainDispatcherLoader.dispatcher
        val io = Dispatchers.IO
        val default = Dispatchers.Default
        // A scope on the default dispatcher with a supervisor job is created but not kept
        val job = CoroutineSupport.supervisorJob()
        CoroutineScopes.create(CoroutineSupport.plus(default, job))
    }

    @JvmField
    val textFlow = StateFlows.mutableStateFlow("")
}
