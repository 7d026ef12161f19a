package ru.tinkoff.tisdk

/**
 * Fixed process identifier: a compile-time constant, not generated for each purchase.
 */
const val DEFAULT_OSAGO_BUYING_PROCESS_ID = "default_osago_buying_process_id"
