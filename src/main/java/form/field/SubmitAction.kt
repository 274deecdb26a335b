/*
 * Updates field index with value and notifies that field if it exists; when no earlier response
 * exists, it reports an empty response for index through config onResponse.
 */
package form.field

internal class SubmitAction(
  private val owner: FormView,
  private val index: Int,
  private val response: DisplayedFieldValue?,
  private val value: Int
) : () -> Unit {

  override fun invoke() {
    FieldUpdateAction(owner, index, value, 1).invoke()
    val done = owner.fields.getOrNull(index)
    done?.let {
      FormView.notifyChanged(it)
    }
    val rendering = owner.config
    val hint = rendering.hint
    if (response == null) {
      val fr = DisplayedFieldValue(index, "")
      rendering.onResponse(fr, hint)
    }
  }
}
