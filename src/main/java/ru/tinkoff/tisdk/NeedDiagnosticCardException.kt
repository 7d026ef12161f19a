package ru.tinkoff.tisdk

/**
 * Thrown by full pricing when the vehicle needs a diagnostic card first.
 */
class NeedDiagnosticCardException : RuntimeException()
