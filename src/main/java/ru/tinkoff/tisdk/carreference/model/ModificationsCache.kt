/*
 * Keeps one list of modifications, tagged with the model id and year it was stored for.
 */
package ru.tinkoff.tisdk.carreference.model

class ModificationsCache {
    var modifications: List<Modification>? = null
        private set
    private var cachedModelId: String? = null
    private var cachedYear: Int = 0

    fun invalidateModifications(modelId: String, year: Int) {
        // A different id or year drops the list, but only cacheModifications records a new key.
        if (cachedModelId != modelId || year != cachedYear) {
            modifications = null
        }
    }

    fun cacheModifications(cachedModifications: List<Modification>, modelId: String, year: Int) {
        modifications = cachedModifications
        cachedModelId = modelId
        cachedYear = year
    }
}
