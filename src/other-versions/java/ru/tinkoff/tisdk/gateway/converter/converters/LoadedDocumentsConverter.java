/*
 * Reads a response wrapped in InsuranceResponse whose payload holds a list of loaded documents. It
 * returns that list from the LoadedDocuments field of the payload.
 */
package ru.tinkoff.tisdk.gateway.converter.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.carreference.gateway.common.convertion.Converter;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.InsuranceResponse;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse;
import ru.tinkoff.tisdk.gateway.model.payload.LoadedDocumentsPayload;
import ru.tinkoff.tisdk.scan.LoadedDocument;

public class LoadedDocumentsConverter extends Converter<List<LoadedDocument>, LoadedDocumentsPayload> {

    @NotNull
    @Override
    protected ServerResponse<LoadedDocumentsPayload> parse(@NotNull String data) {
        // The TypeToken subclass keeps the LoadedDocumentsPayload type at runtime so Gson can
        // build it.
        return new Gson().fromJson(data, new TypeToken<InsuranceResponse<LoadedDocumentsPayload>>() {}.getType());
    }

    @NotNull
    @Override
    protected List<LoadedDocument> convertPayload(@NotNull ServerResponse<LoadedDocumentsPayload> payload) {
        // Returns the payload's list itself, which is null when the field is absent. The payload
        // is dereferenced without a null check.
        return payload.getPayload().LoadedDocuments;
    }
}
