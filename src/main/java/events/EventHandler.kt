package events

import json.JsonMapper

/** Handles events, reading and writing them with [mapper]. */
class EventHandler(val mapper: JsonMapper)
