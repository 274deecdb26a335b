package g3

/** A holder whose flag [k] EventHandlerLambda variant 2 raises when its call completes. */
class i_2 {
    @JvmField
    var k = false
}
