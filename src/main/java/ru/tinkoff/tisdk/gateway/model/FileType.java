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
    BMP("image/vnd.wap.wbmp"),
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
     * Compares against the media subtype, not the constant name, case-sensitively and in
     * declaration order: "jpeg" yields JPG, "tiff" yields TIF, "jpg" matches nothing. Null yields
     * null.
     */
    @Nullable
    public static FileType parse(@Nullable String sType) {
        for(FileType fileType: FileType.values()) {
            if(fileType.mediaType.subtype().equals(sType)) {
                return fileType;
            }
        }

        return null;
    }
}
