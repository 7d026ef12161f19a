/*
 * Immutable pair of a numeric id and a file extension, with a readable string form.
 */
package ru.tinkoff.tisdk.scan;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.utils.Preconditions;
import ru.tinkoff.tisdk.utils.StringUtilsKt;

public class FileInfo {

    private final long Id;
    private final String Extension;

    public FileInfo(long id, @NotNull String extension) {
        Id = id;
        // Id is assigned first, and then the extension goes through Preconditions.checkArgument on
        // isNotBlank before it is stored.
        Preconditions.checkArgument(StringUtilsKt.isNotBlank(extension));
        Extension = extension;
    }

    public long getId() {
        return Id;
    }

    @NotNull
    public String getExtension() {
        return Extension;
    }

    @Override
    public String toString() {
        // For id 7 and extension jpg this gives FileInfo{Id=7, Extension='jpg'}.
        return "FileInfo{" +
                "Id=" + Id +
                ", Extension='" + Extension + '\'' +
                '}';
    }
}
