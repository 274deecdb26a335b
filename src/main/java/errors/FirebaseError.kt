package errors

/** A failed Firebase call with its error code, such as "INTERNAL_ERROR". */
class FirebaseError(val errorCode: String, message: String) : Exception(message)
