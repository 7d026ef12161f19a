/*
 * Turns a years response into domain Year objects. parse deserializes the JSON text with Gson into
 * an InsuranceResponse whose payload is a sequence of integers. convertPayload wraps each integer
 * in a Year, keeping the server's order.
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
import ru.tinkoff.tisdk.carreference.gateway.vehicle.model.payload.YearsPayload;
import ru.tinkoff.tisdk.carreference.model.Year;

public class YearsConverter extends Converter<List<Year>, YearsPayload> {

    @NotNull
    @Override
    protected ServerResponse<YearsPayload> parse(@NotNull String json) {
        // The TypeToken subclass gives Gson the full generic type, so the payload elements are
        // read as Integer values.
        return new Gson().fromJson(json, new TypeToken<InsuranceResponse<YearsPayload>>() {
        }.getType());
    }

    @NotNull
    @Override
    protected List<Year> convertPayload(@NotNull ServerResponse<YearsPayload> response) {
        List<Year> res = new ArrayList<>();
        // Passing the Integer to the Year constructor may unbox it. In that case a null element in
        // the payload would throw a NullPointerException, while an empty payload simply gives an
        // empty list.
        for (Integer year : response.getPayload()) {
            res.add(new Year(year));
        }
        return res;
    }

}
