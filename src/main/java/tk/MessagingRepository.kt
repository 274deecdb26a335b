package tk

/** The repository of the messaging screen. */
interface MessagingRepository
