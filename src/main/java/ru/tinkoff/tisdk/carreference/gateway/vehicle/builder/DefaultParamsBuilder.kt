/*
 * Supplies an empty string as the body parameters of the shared ParamsBuilder contract.
 */
package ru.tinkoff.tisdk.carreference.gateway.vehicle.builder

import ru.tinkoff.tisdk.carreference.gateway.common.ParamsBuilder

internal class DefaultParamsBuilder : ParamsBuilder() {

    override fun buildBodyParams(): String = ""
}
