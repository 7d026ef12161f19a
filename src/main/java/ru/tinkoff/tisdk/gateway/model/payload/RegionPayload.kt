package ru.tinkoff.tisdk.gateway.model.payload

/**
 * Region found for the client's IP address.
 */
internal class RegionPayload(val name: String)
