/*
 * Turns a modifications response into domain Modification objects. parse deserializes the JSON
 * text with Gson into an InsuranceResponse holding the modification payload. convertPayload
 * flattens each entry's three nested parts, each with a name and an id, into six constructor
 * arguments.
 */
package ru.tinkoff.tisdk.carreference.gateway.vehicle.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.carreference.gateway.common.convertion.Converter;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.InsuranceResponse;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.model.GModification;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.model.payload.ModificationsPayload;
import ru.tinkoff.tisdk.carreference.model.Modification;

public class ModificationsConverter extends Converter<List<Modification>, ModificationsPayload> {
    @NotNull
    @Override
    protected ServerResponse<ModificationsPayload> parse(@NotNull String json) throws Exception {
        // The TypeToken subclass keeps the full generic type, including the nested modification
        // payload, available to Gson.
        return new Gson().fromJson(json, new TypeToken<InsuranceResponse<ModificationsPayload>>() {}.getType());
    }

    @NotNull
    @Override
    protected List<Modification> convertPayload(@NotNull ServerResponse<ModificationsPayload> response) throws Exception {
        List<Modification> res = new ArrayList<>();
        for (GModification modification : response.getPayload()) {
            // The arguments go in fixed pairs, name then id, for AutoBox, then Engine, then
            // GeerBox. Reordering them would silently swap fields. If an entry lacks any of the
            // three parts, reading its Name throws a NullPointerException.
            res.add(new Modification(modification.AutoBox.Name, modification.AutoBox.Id,
                    modification.Engine.Name, modification.Engine.Id,
                    modification.GeerBox.Name, modification.GeerBox.Id));
        }
        return res;
    }
}
