package ru.tinkoff.tisdk.subject

import java.util.Date

/**
 * Полные данные водительского удостоверения: частичные данные и дата выдачи первого удостоверения
 */
class FullDriverLicense(
        seriesNumber: String?,
        issueDate: Date?,

        /**
         * Дата выдачи первого водительского удостоверения (для стажа)
         */
        val firstYearIssueDate: Date?
) : PartialDriverLicense(seriesNumber, issueDate) {

    override fun equals(other: Any?): Boolean {
        return super.equals(other) && firstYearIssueDate == (other as FullDriverLicense).firstYearIssueDate
    }

    override fun hashCode(): Int {
        return 31 * super.hashCode() + (firstYearIssueDate?.hashCode() ?: 0)
    }
}
