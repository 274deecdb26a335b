package errors

/** An item of no known kind at view type [kind]. */
class IllegalPickerInputException(kind: Int) : IllegalStateException("No view type for this item ($kind)")
