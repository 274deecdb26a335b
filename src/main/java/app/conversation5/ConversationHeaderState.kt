/*
 * Holds immutable header values: a required title, plus an optional description, image URI and
 * three colors.
 */
package app.conversation5

import android.net.Uri

data class ConversationHeaderState(
  val title: String,
  val description: String?,
  val imageUrl: Uri?,
  val backgroundColor: Int?,
  val statusBarColor: Int?,
  val titleColor: Int?
)
