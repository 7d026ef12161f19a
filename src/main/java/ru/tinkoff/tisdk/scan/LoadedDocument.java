/*
 * Immutable description of a loaded document: its URL, a document type and an optional number. The
 * URL and the type go through non-empty checks in the constructor, while the number is stored
 * without checks and may be null.
 */
package ru.tinkoff.tisdk.scan;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.tinkoff.tisdk.utils.Preconditions;
import ru.tinkoff.tisdk.utils.StringUtilsKt;

public class LoadedDocument {

    private final String Url;
    private final String DocumentType;
    private final String Number;

    public LoadedDocument(@NotNull String url, @NotNull String documentType, @Nullable String number) {
        // Each check runs just before its own field is set, so the URL is checked before the type
        // is looked at.
        Preconditions.checkArgument(StringUtilsKt.isNotEmpty(url));
        Url = url;
        Preconditions.checkArgument(StringUtilsKt.isNotEmpty(documentType));
        DocumentType = documentType;
        Number = number;
    }

    @NotNull
    public String getUrl() {
        return Url;
    }

    @NotNull
    public String getDocumentType() {
        return DocumentType;
    }

    /**
     * Null when the caller passed no number.
     */
    @Nullable
    public String getNumber() {
        return Number;
    }
}
