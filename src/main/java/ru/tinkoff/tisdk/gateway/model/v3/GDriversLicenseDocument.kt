package ru.tinkoff.tisdk.gateway.model.v3

/**
 * @property DateIssued Дата начала непрерывного стажа водителя
 * @property FirstDateIssued Дата получения ВУ
 * @property Series Серия ВУ
 * @property Number Номер ВУ
 */
internal class GDriversLicenseDocument(
    var DateIssued: String? = null,
    var FirstDateIssued: String? = null,
    var Series: String? = null,
    var Number: String? = null
)
