package ru.tinkoff.tisdk.carreference.gateway.vehicle.model.payload;

import java.util.ArrayList;

import ru.tinkoff.tisdk.carreference.gateway.vehicle.model.GMakerAndModel;

/**
 * The payload is a bare JSON array.
 */
public class MakerAndModelsPayload extends ArrayList<GMakerAndModel> {
}
