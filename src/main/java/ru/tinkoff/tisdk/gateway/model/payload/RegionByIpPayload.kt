/*
 * Holds one RegionPayload under the property name region.
 */
package ru.tinkoff.tisdk.gateway.model.payload

internal class RegionByIpPayload(val region: RegionPayload)
