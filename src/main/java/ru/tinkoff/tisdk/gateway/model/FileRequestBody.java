/*
 * Streams a file from disk as an OkHttp request body. contentLength reports the file size, and
 * contentType maps the file's extension to a media type through FileType. writeTo opens the file
 * afresh on every call and copies all of it into the sink.
 */
package ru.tinkoff.tisdk.gateway.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.tinkoff.tisdk.utils.Preconditions;

public class FileRequestBody extends RequestBody {

    private final File file;

    public FileRequestBody(@NotNull File file) {
        Preconditions.checkNotNull(file);
        this.file = file;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public MediaType contentType() {
        // An extension FileType doesn't list, or a name with no dot, gives a null content type.
        FileType fileType = getFileType(file);

        return fileType == null ? null : fileType.getMediaType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            // If opening the file throws, source stays null and nothing is written.
            source = Okio.source(new FileInputStream(file));
            sink.writeAll(source);
        } finally {
            // Closing in finally releases the file handle even when the copy fails. closeQuietly
            // is also reached with a null source when the open failed.
            Util.closeQuietly(source);
        }
    }

    @NotNull
    public String getFileName() {
        return file.getName();
    }

    @Nullable
    private FileType getFileType(@NotNull File file) {
        String fileName = file.getName();
        // Everything after the last dot counts as the extension: "scan.page.pdf" gives "pdf".
        int endIndex = fileName.lastIndexOf('.');
        String sType = endIndex != -1 ? fileName.substring(endIndex + 1) : null;

        return FileType.parse(sType);
    }
}
