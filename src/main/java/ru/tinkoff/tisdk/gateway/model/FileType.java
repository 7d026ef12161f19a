package ru.tinkoff.tisdk.gateway.model;

import okhttp3.MediaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * JPG and JPEG share one media type.
 */
public enum FileType {

    PDF("application/pdf"),
    JPG("image/jpeg"),
    JPEG("image/jpeg"),
    BMP("image/bmp"),
    PNG("image/png"),
    TIF("image/tiff"),
    GIF("image/gif");

    private final MediaType mediaType;

    FileType(@NotNull String mediaType) {
        this.mediaType = MediaType.parse(mediaType);
    }

    @NotNull
    public MediaType getMediaType() {
        return mediaType;
    }

    /**
     * Compares against the constant name, ignoring case: "jpg" and "JPG" yield JPG, "tiff" matches
     * nothing. Null yields null.
     */
    @Nullable
    public static FileType parse(@Nullable String sType) {
        for(FileType fileType: FileType.values()) {
            if(fileType.name().equalsIgnoreCase(sType)) {
                return fileType;
            }
        }

        return null;
    }
}
