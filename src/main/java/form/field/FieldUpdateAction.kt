package form.field

/**
 * A deferred call to updateFields with index, no response and value.
 */
internal class FieldUpdateAction(
  private val owner: FormView,
  private val index: Int,
  private val value: Int,
  private val variant: Int
) : () -> Unit {

  override fun invoke() {
    // Every variant performs the same update
    owner.updateFields(index, null, value)
  }
}
