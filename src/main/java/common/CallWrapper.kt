package common

/** A call whose callbacks run on an executor; [call] is the call they are given. */
class CallWrapper(@JvmField val call: Any?)
