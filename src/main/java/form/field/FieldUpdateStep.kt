/*
 * Rewires the form config's field at index for display: it reports text that is already filled in
 * and gives uncolored fields the form's border colors. It also attaches state, selection, focus
 * and check-mark callbacks that write into owner.values or notify other fields, and prefills the
 * field from an earlier response. The passed-in field is not read; every step works on the config
 * copy, and each step copies per subtype because Text, InputField and Select are separate data
 * classes.
 */
package form.field

internal class FieldUpdateStep(
  private val owner: FormView,
  private val index: Int,
  private val response: DisplayedFieldValue?,
  private val value: Int,
  private val clearOnChange: Boolean,
  private val position: Int
) : (ConversationField) -> ConversationField {
  override fun invoke(field: ConversationField): ConversationField {
    // The field is a var because the border-color step below may replace it with a recolored copy.
    var current = owner.config.fields[index]
    val rendering = owner.config
    val hint = rendering.hint
    if (current is Text) {
      // Report a text that is already filled in
      if (!current.state.text.isNullOrEmpty()) {
        rendering.onResponse(DisplayedFieldValue(index, current.state.text), hint)
      }
    }

    // Apply the form's colors to a field that has none of its own
    val formState = owner.config.state
    val focusedBorderColor = formState.focusedBorderColor
    val borderColor = formState.borderColor
    if (focusedBorderColor != null || borderColor != null) {
      // Only a field whose borderColor is null gets the form colors; either color may itself be null.
      if (current.state.borderColor == null) {
        current = when (current) {
          is Text -> current.copy(
            state = current.state.copy(
              focusedBorderColor = focusedBorderColor,
              borderColor = borderColor
            )
          )
          is InputField -> current.copy(
            state = current.state.copy(
              focusedBorderColor = focusedBorderColor,
              borderColor = borderColor
            )
          )
          is Select -> current.copy(
            state = current.state.copy(
              focusedBorderColor = focusedBorderColor,
              borderColor = borderColor
            )
          )
        }
      }
    }

    val onResponse = owner.config.onResponse
    val responseHint = owner.config.hint
    // Variant 0 stores into owner.values at index and then passes all values to
    // config.onValuesChanged.
    val setValue = ValueUpdater(index, 0, owner)
    // Each subtype gets a StateChangeHandler built from the same updater, callback and hint; only
    // the last argument differs: 0 for Text, 1 for InputField, 2 for Select.
    var updated: ConversationField = when (current) {
      is Text -> current.copy(
        onStateChanged = StateChangeHandler(setValue, current, onResponse, index, responseHint, 0)
      )
      is InputField -> current.copy(
        onStateChanged = StateChangeHandler(setValue, current, onResponse, index, responseHint, 1)
      )
      is Select -> current.copy(
        onStateChanged = StateChangeHandler(setValue, current, onResponse, index, responseHint, 2)
      )
    }

    // The key here is value, not index: variant 1 ignores the selection and calls
    // FormView.notifyChanged on the field at position value, if there is one.
    val onSelectionDone = ValueUpdater(value, 1, owner)
    if (updated is Select) {
      updated = updated.copy(onSelected = { selected -> onSelectionDone(selected) })
    }

    val onFocusChanged = owner.config.onFieldFocusChanged
    var result: ConversationField = when (updated) {
      is Text -> updated.copy(onFieldFocusChanged = { hasFocus -> onFocusChanged(hasFocus) })
      is InputField -> updated.copy(onFieldFocusChanged = { hasFocus -> onFocusChanged(hasFocus) })
      is Select -> updated.copy(onFieldFocusChanged = { hasFocus -> onFocusChanged(hasFocus) })
    }

    // Prefill the field with an earlier response
    val storeValue = ValueUpdater(index, 2, owner)
    // With a null response or a null value, the field keeps whatever state the steps above
    // produced.
    val prefill = response?.value
    if (prefill != null) {
      result = when (result) {
        is Text -> {
          val filled = result.copy(state = result.state.copy(text = prefill))
          // Variant 2 stores the normalized state in owner.values but, unlike variant 0, does not
          // call onValuesChanged.
          storeValue(result.normalize(filled.state))
          filled
        }
        is InputField -> {
          val filled = result.copy(state = result.state.copy(text = prefill))
          storeValue(result.normalize(filled.state))
          filled
        }
        is Select -> {
          val state = result.state
          // Keeps every option whose id equals the prefill; if none match, the selection is empty.
          val selected = state.options.filter { it.id == prefill }
          val filled = result.copy(state = state.copy(selected = selected))
          storeValue(result.normalize(filled.state))
          filled
        }
      }
    }

    // Only Select receives this; its check mark clears focus on field index when clearOnChange is
    // set, then updates and notifies field value.
    val focusReset = FocusResetAction(clearOnChange, owner, index, value, position)
    return if (result is Select) result.copy(onCheckMarkPressed = { focusReset() }) else result
  }
}
