/*
 * String helpers for person names and maps: capitalising a name, stripping spaces, adding only
 * non-empty map values, building full and initials-style names, and title-casing a full name
 * through a recursive regex pass.
 */
package ru.tinkoff.tisdk.utils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.tinkoff.tisdk.subject.Subject;

public class CommonUtils {

    /**
     * Only lowercase Cyrillic letters match, so a Latin letter after a space or hyphen stays
     * lowercase.
     */
    private static final Pattern FIRST_LETTER_PATTERN = Pattern.compile(" [а-яё]");
    private static final Pattern FIRST_LETTER_PATTERN_DOUBLE_LAST_NAME = Pattern.compile("-[а-яё]");

    /**
     * иВАНОВ becomes Иванов. An empty string throws from substring.
     */
    @NotNull
    public static String formatName(@NotNull String unformattedName) {
        return unformattedName.substring(0, 1).toUpperCase() + unformattedName.substring(1).toLowerCase();
    }

    /**
     * Removes only plain spaces, so "12 34" becomes "1234". Returns null, not an empty string,
     * when isEmpty holds.
     */
    @Nullable
    public static String replaceSpace(String text) {
        return !StringUtilsKt.isEmpty(text) ? text.replace(" ", "") : null;
    }

    /**
     * Empty values are skipped, so an existing entry under the key is not overwritten.
     */
    public static void putNotEmptyValue(@NotNull Map<String, String> map, @NotNull String key, @NotNull String value){
        if(!StringUtilsKt.isEmpty(value)){
            map.put(key, value);
        }
    }

    @NotNull
    public static String getFullFio(@NotNull Subject subject) {
        return getFullFio(subject.getLastName(), subject.getFirstName(), subject.getMiddleName());
    }

    @NotNull
    public static String getFullFio(@NotNull String lastName, @NotNull String firstName, @NotNull String middleName) {
        return String.format("%s %s %s", lastName, firstName, middleName);
    }

    /**
     * Gives the last name plus initials, such as Иванов И. П. An empty first or middle name throws
     * from substring.
     */
    @NotNull
    public static String getShortFio(@NotNull Subject subject) {
        return String.format("%s %s. %s.", subject.getLastName(), subject.getFirstName().substring(0, 1), subject.getMiddleName().substring(0, 1));
    }

    @NotNull
    public static String formatFioUpperCase(@NotNull String fio) {
        if (fio.isEmpty()) return fio;

        // Lowercase everything, then capitalise the first character, each letter after a space and
        // each letter after a hyphen: иВАНОВА-пЕТРОВА анна becomes Иванова-Петрова Анна.
        fio = fio.toLowerCase();
        fio = fio.substring(0, 1).toUpperCase() + fio.substring(1);
        fio = partToUpperCase(fio, FIRST_LETTER_PATTERN);
        fio = partToUpperCase(fio, FIRST_LETTER_PATTERN_DOUBLE_LAST_NAME);
        return fio;
    }

    /**
     * Upper-cases the first match and recurses on the new string. An upper-cased letter no longer
     * matches, so each call moves on to the next match, and the recursion depth equals the number
     * of matches.
     */
    @NotNull
    private static String partToUpperCase(@NotNull String src, @NotNull Pattern pattern) {
        Matcher matcher = pattern.matcher(src);
        if (matcher.find()) {
            String left = src.substring(0, matcher.start());
            String match = src.substring(matcher.start(), matcher.end());
            String right = src.substring(matcher.end());
            src = left + match.toUpperCase() + right;
            return partToUpperCase(src, pattern);
        } else {
            return src;
        }
    }
}
