package ru.tinkoff.tisdk.ext

/**
 *  Returns the first element that is an instance of the type specified, null otherwise.
 */
inline fun <reified T> List<*>.firstIsInstanceOrNull(): T? {
    // Returns the first match in list order; an empty list gives null.
    for (element in this) if (element is T) return element
    return null
}
