/*
 * Describes a select field with its state and callbacks; the superclass receives the state only
 * after normalize has been applied.
 */
package form.field

internal data class Select(
  override val state: SelectFieldState,
  val onStateChanged: (SelectFieldState) -> SelectFieldState,
  val onSelected: (List<SelectOption>) -> Unit,
  val normalize: (SelectFieldState) -> SelectFieldState,
  val onFieldFocusChanged: (hasFocus: Boolean) -> Unit,
  val onCheckMarkPressed: () -> Unit
) : ConversationField(normalize(state))
