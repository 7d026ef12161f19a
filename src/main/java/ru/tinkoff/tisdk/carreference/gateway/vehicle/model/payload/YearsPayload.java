package ru.tinkoff.tisdk.carreference.gateway.vehicle.model.payload;

import java.util.ArrayList;

/**
 * The payload is a bare JSON array.
 */
public class YearsPayload extends ArrayList<Integer> {
}
