package ru.tinkoff.tisdk

import java.io.Serializable

/**
 * @property need Whether a diagnostic card is needed for the vehicle.
 */
class DiagnosticCardNeed(val need: Boolean) : Serializable
