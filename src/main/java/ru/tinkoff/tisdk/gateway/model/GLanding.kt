/*
 * Landing flags with fixed defaults; property names are the keys as written, since none carry a
 * serialized name.
 */
package ru.tinkoff.tisdk.gateway.model

internal class GLanding(
        val IsButtonOfConsultation: Boolean = false,
        val IsCompleted: Boolean = false,
        val IsMaster: Boolean = false,
        val IsProcessingOfLead: Boolean = true,
        val LandingPage: String = "penalties",
        val Stage: String = "2")
