/*
 * User id plus optional external id, as built by loginUser.
 */
package app.messaging2

data class ZendeskUser(val id: String, val externalId: String?)
