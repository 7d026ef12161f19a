/*
 * Passport record whose document type is always the citizen passport label, also copied into
 * PassportType.
 */
package ru.tinkoff.tisdk.gateway.model;

public class GContactPassport extends GPassport {
	public final String PassportType;

	public GContactPassport(String Series, String Number, String DateIssue, String DocumentId) {
		super(PASSPORT_TYPE, Series, Number, DateIssue, DocumentId);
		PassportType = PASSPORT_TYPE;
	}
}
