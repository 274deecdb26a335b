/*
 * Copies content and state from a builder at construction; toBuilder copies both back into a fresh
 * builder for editing.
 */
package app.conversation5

class HeaderRendering(
  builder: HeaderRenderingBuilder
) {

  public val content: () -> Any? = builder.content

  public val state: ConversationHeaderState = builder.state
  fun toBuilder(): HeaderRenderingBuilder {
      val builder = HeaderRenderingBuilder()
      builder.content = this.content
      builder.state = this.state
      return builder
  }
}
