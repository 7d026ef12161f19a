/*
 * Vehicle document data that reuses the series, number and issue date of SravniRuLicense and adds
 * a document type code, meant to be TYPE_PTS or TYPE_STS.
 */
package ru.tinkoff.tisdk.gateway.model.thirdparty;

import org.jetbrains.annotations.NotNull;

public class SravniRuCarDocument extends SravniRuLicense {

    public final static int TYPE_PTS = 1;
    public final static int TYPE_STS = 2;

    private final int DocumentType;

    public SravniRuCarDocument(@NotNull String series, @NotNull String number, @NotNull String issueDate, int DocumentType) {
        super(series, number, issueDate);
        this.DocumentType = DocumentType;
    }
}
