package app.conversation5

/**
 * Returns its input unchanged.
 */
object RenderingIdentity : (HeaderRendering) -> HeaderRendering {
  override fun invoke(it: HeaderRendering): HeaderRendering {
    // Hands back the same instance rather than a copy.
    return it
  }
}
