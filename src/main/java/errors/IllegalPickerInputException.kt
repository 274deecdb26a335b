package errors

/** Thrown when a value matches none of the branches its caller knows; [kind] tells the caller. */
class IllegalPickerInputException(val kind: Int) : IllegalArgumentException("No branch matched the value")
