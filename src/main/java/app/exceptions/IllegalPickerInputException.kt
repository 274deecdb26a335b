package app.exceptions

/** Thrown where a `when` over a closed set of results meets a value outside it. */
class IllegalPickerInputException : IllegalStateException()
