package ru.tinkoff.tisdk.gateway.model.v3

/**
 * Модель расчёта премии и составления анкеты.
 *
 * @property EffectiveDate Дата начала действия полиса ОСАГО.
 */
internal class GCheckUserModel(
    val Contacts: Array<GContactV3>,
    val Vehicle: GVehicle,
    val CreatedAt: String,
    val EffectiveDate: String,
    val Duration: Int,
    val Hid: String,
    val IsMultidrive: Boolean,
    val Kbm: Double,
    val Phone: String,
    val Email: String,
    val Premium: Int, // визуальное предложение цены на премию
    val IsPartnerQuote: Boolean = false
) {
    /**
     * TermType is declared in the body rather than the constructor, so every instance carries
     * "Annual" and callers cannot override it.
     */
    val TermType = "Annual"
}
