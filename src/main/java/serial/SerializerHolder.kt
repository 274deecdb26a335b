/*
 * Wraps a single serializer in a ConversationService subclass, adding no logic.
 */
package serial

class SerializerHolder(val serializer: Serializer) : ConversationService()
