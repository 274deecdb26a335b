/*
 * Describes a text field whose callbacks default to identity or no-ops; only normalize must be
 * supplied, and it runs before the superclass sees the state.
 */
package form.field

internal data class Text(
  override val state: TextFieldState = TextFieldState(),
  val onStateChanged: (TextFieldState) -> TextFieldState = { it },
  val onTextChanged: (String) -> Unit = {},
  val normalize: (TextFieldState) -> TextFieldState,
  val onFieldFocusChanged: (hasFocus: Boolean) -> Unit = {}
) : ConversationField(normalize(state))
