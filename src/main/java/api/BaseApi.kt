package api

/** The REST APIs of the kit. */
interface BaseApi
