/*
 * Acts as a one-argument callback whose behavior depends on variant, casting its untyped owner to
 * FormView or MediaDecoder on each call. Variant 0 also passes all values to
 * config.onValuesChanged, while variant 2 only stores them.
 */
package form.field

import media.MediaDecoder

// Variants 0 and 2 store a field value, 1 moves on after a selection,
// any other releases a decoder output buffer.
internal class ValueUpdater(
  private val index: Int,
  private val variant: Int,
  private val owner: Any
) : (Any?) -> Unit {

  fun setValue(value: Any?) {
    when (variant) {
      0 -> {
        val form = owner as FormView
        form.values[index] = value
        form.config.onValuesChanged(form.values)
      }
      else -> (owner as FormView).values[index] = value
    }
  }

  override fun invoke(value: Any?) {
    when (variant) {
      0 -> setValue(value)
      1 -> {
        val field = (owner as FormView).fields.getOrNull(index)
        field?.let {
          FormView.notifyChanged(it)
        }
      }
      2 -> setValue(value)
      else -> {
        val render = value as Boolean
        val decoder = owner as MediaDecoder
        decoder.codec.releaseOutputBuffer(index, render)
        // Keeps the decoder's count of held output buffers in step with each release.
        decoder.heldOutputBuffers--
      }
    }
  }
}
