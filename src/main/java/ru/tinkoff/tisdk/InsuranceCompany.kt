package ru.tinkoff.tisdk

import java.io.Serializable

/**
 * Entity that represents an insurance company.
 *
 * @property name Name of the insurance company.
 */
data class InsuranceCompany(val name: String) : Serializable
