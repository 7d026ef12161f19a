/*
 * Reads a response wrapped in InsuranceResponse whose payload is already a list of FileInfo. It
 * returns that list unchanged, so no separate payload class is needed.
 */
package ru.tinkoff.tisdk.gateway.converter.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.carreference.gateway.common.convertion.Converter;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.InsuranceResponse;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse;
import ru.tinkoff.tisdk.scan.FileInfo;

public class FileInfosConverter extends Converter<List<FileInfo>, List<FileInfo>> {

    @NotNull
    @Override
    protected ServerResponse<List<FileInfo>> parse(@NotNull String data) {
        // The nested TypeToken keeps both generic levels, so Gson builds FileInfo elements rather
        // than maps.
        return new Gson().fromJson(data, new TypeToken<InsuranceResponse<List<FileInfo>>>() {}.getType());
    }

    @NotNull
    @Override
    protected List<FileInfo> convertPayload(@NotNull ServerResponse<List<FileInfo>> payload) {
        // Returns the parsed list itself. It may be null if the response carried no payload.
        return payload.getPayload();
    }
}
