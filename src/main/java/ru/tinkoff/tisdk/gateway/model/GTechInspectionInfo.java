/*
 * A technical inspection entry whose SourceInfo is always "customer" and whose document type is
 * always DiagnosticCard. Only the inspection number and expiration date come from the caller, and
 * they are stored without format checks.
 */
package ru.tinkoff.tisdk.gateway.model;

public class GTechInspectionInfo {

    private static final String SOURCE_INFO_CUSTOMER = "customer";
    private static final String DOC_TYPE_DC = "DiagnosticCard";

    public final String SourceInfo;
    public final String TechDocumentType;
    public final String TechInspNumber;
    public final String TechInspExpirationDate;

    public GTechInspectionInfo(String techInspNumber, String techInspExpirationDate) {
        SourceInfo = SOURCE_INFO_CUSTOMER;

        TechDocumentType = DOC_TYPE_DC;

        TechInspNumber = techInspNumber;
        TechInspExpirationDate = techInspExpirationDate;
    }
}
