package ji

/** What EventHandlerLambda variant 5 notifies ([b]) when its call completes. */
fun interface i_2 {
    fun b()
}
