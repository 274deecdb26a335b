package ij

/** The page views of the host app's screens that the messaging client is built with. */
class PageViewEvents
