/*
 * Validates aliases and tags by UTF-8 length and allowed characters, returning 0 or an ErrorCodes
 * value; tag sets are checked by size only.
 */
package cn.jpush.android.util;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.regex.Pattern;

import cn.jpush.android.request.ErrorCodes;

/** Checks aliases and tags before they are sent; 0 means valid. */
public final class TagAliasValidator {

    /**
     * The star also matches the empty string, which isValidTag rejects separately.
     */
    private static final Pattern ALLOWED = Pattern.compile("[\\p{L}\\p{N}_!@#$&*+=.|]*");

    /** "" is valid: it clears the alias. */
    public static int checkAlias(String alias) {
        return isValid(alias) ? 0 : ErrorCodes.INVALID_ALIAS;
    }

    public static int checkTags(Set<String> tags) {
        return tags.size() <= 1000 ? 0 : ErrorCodes.INVALID_TAGS;
    }

    public static boolean isValidTag(String tag) {
        return !tag.isEmpty() && isValid(tag);
    }

    private static boolean isValid(String s) {
        // Counts bytes, not characters: 14 three-byte CJK characters make 42 bytes and fail.
        return s.getBytes(StandardCharsets.UTF_8).length <= 40 && ALLOWED.matcher(s).matches();
    }
}
