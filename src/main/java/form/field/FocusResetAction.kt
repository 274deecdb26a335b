/*
 * Runs on a select's check mark: it optionally clears focus on field index, updates field value
 * with position, then notifies that field if it exists.
 */
package form.field

internal class FocusResetAction(
  private val clearFocus: Boolean,
  private val owner: FormView,
  private val index: Int,
  private val value: Int,
  private val position: Int
) : () -> Unit {

  override fun invoke() {
    if (clearFocus) {
      owner.fields.getOrNull(index)?.clearFocus()
    }
    FieldUpdateAction(owner, value, position, 0).invoke()
    val next = owner.fields.getOrNull(value)
    next?.let {
      FormView.notifyChanged(it)
    }
  }
}
