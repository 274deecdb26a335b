/*
 * Acts as an untyped function that rewrites either a button rendering or a button state, chosen by
 * variant. Rendering variant 1 gives the next button the variant 0 state updater. Other rendering
 * variants send clicks to owner.onSendClicked and use the variant 2 state updater.
 */
package form.field

import com.beldator.kai.R
import button.ButtonRendering
import button.ButtonState

// Variants 0 and 1 set up the next button, the others the send button.
internal class FormButtonUpdater(
  private val owner: FormView,
  private val variant: Int
) : (Any?) -> Any? {

  /**
   * The unchecked casts are needed because this class is typed on Any?, while the builder expects
   * a ButtonState function.
   */
  @Suppress("UNCHECKED_CAST")
  fun updateRendering(formButtonRendering: ButtonRendering): ButtonRendering {
    when (variant) {
      1 -> {
        val builder = formButtonRendering.toBuilder()
        builder.state(FormButtonUpdater(owner, 0) as (ButtonState) -> ButtonState)
        return ButtonRendering(builder)
      }
      else -> {
        val builder = formButtonRendering.toBuilder()
        builder.onButtonClicked { owner.onSendClicked() }
        builder.state(FormButtonUpdater(owner, 2) as (ButtonState) -> ButtonState)
        return ButtonRendering(builder)
      }
    }
  }

  fun updateState(state: ButtonState): ButtonState {
    when (variant) {
      0 -> {
        val formState = owner.config.state
        val isLoading = formState.isLoading
        val backgroundColor = formState.actionColor
        val text = owner.resources.getString(R.string.zuia_form_next_button)
        // The action text color doubles as the loading color, so the spinner matches the label.
        val textColor = owner.config.state.actionTextColor
        return state.copy(
          text = text,
          isLoading = isLoading,
          backgroundColor = backgroundColor,
          textColor = textColor,
          loadingColor = textColor
        )
      }
      else -> {
        // The send button keeps its own colors and takes only its label and the form's loading
        // flag.
        val isLoading = owner.config.state.isLoading
        val text = owner.resources.getString(R.string.zuia_form_send_button)
        return state.copy(text = text, isLoading = isLoading)
      }
    }
  }

  /**
   * Variants 0 and 2 expect a ButtonState and all others a ButtonRendering; any other argument
   * type fails the cast with ClassCastException.
   */
  override fun invoke(p1: Any?): Any? {
    return when (variant) {
      0 -> updateState(p1 as ButtonState)
      1 -> updateRendering(p1 as ButtonRendering)
      2 -> updateState(p1 as ButtonState)
      else -> updateRendering(p1 as ButtonRendering)
    }
  }
}
