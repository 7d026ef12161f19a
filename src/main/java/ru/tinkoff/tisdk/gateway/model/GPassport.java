/*
 * Identity document record holding type, series, number, issue date and id, with two document type
 * labels as shared constants.
 */
package ru.tinkoff.tisdk.gateway.model;

public class GPassport {

	public static final String PASSPORT_TYPE = "Паспорт гражданина РФ";
	public static final String DRIVER_TYPE = "Водительское удостоверение РФ категории B";
	/**
	 * These flags are finals with constant initializers that no constructor sets, so every
	 * instance reports each of them as true.
	 */
	private final boolean IsDocumentTypeReliable = true;
	private final boolean IsSeriesReliable = true;
	private final boolean IsNumberReliable = true;
	private final boolean IsActive = true;
	private final boolean IsDateIssueReliable = true;
	public final String DocumentType;
	public final String DocumentId;
	public final String Series;
	public final String Number;
	public final String DateIssue;

	public GPassport(final String documentType, final String series, final String number, final String dateIssue, final String documentId) {
		this.DocumentType = documentType;
		this.Series = series;
		this.Number = number;
		this.DateIssue = dateIssue;

		DocumentId = documentId;
	}

}
