package ru.tinkoff.tisdk.utils

fun String?.equals(value: String?): Boolean = this == value

fun String?.substringAfter(value: String) = this?.substringAfter(value, this)

fun String?.isEmpty(): Boolean {
    return this.isNullOrEmpty()
}

fun String?.isNotEmpty(): Boolean {
    return this != null && !isEmpty()
}

fun String?.isNotBlank(): Boolean {
    return this != null && !isBlank()
}

/**
 * Null and empty both count as empty, so either becomes null.
 */
fun String?.switchToNullIfEmpty(): String? {
    return if (isEmpty()) null else this
}

/**
 * Replaces every char found in [searchChars] with the char at the same index in [replaceChars];
 * the char is dropped when [replaceChars] has no char at that index.
 */
fun String.replaceChars(searchChars: String, replaceChars: String): String {
    if (isEmpty() || searchChars.isEmpty()) {
        return this
    }
    var modified = false
    val replaceCharsLength = replaceChars.length
    val strLength = length
    val buf = StringBuilder(strLength)
    for (i in 0 until strLength) {
        val ch = this[i]
        // indexOf returns the first match, so a char repeated in searchChars always maps to its
        // first position.
        val index = searchChars.indexOf(ch)
        if (index >= 0) {
            modified = true
            if (index < replaceCharsLength) {
                buf.append(replaceChars[index])
            }
        } else {
            buf.append(ch)
        }
    }
    // Returns the receiver itself when no char matched, so no new string is built.
    return if (modified) buf.toString() else this
}

@JvmName("isEmptyValue")
fun isEmpty(value: String?): Boolean = value.isEmpty()
