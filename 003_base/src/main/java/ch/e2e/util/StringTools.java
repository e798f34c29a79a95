package ch.e2e.util;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** Static string helpers. Placeholders without explicit tokens are written <code>${name}</code>.
 *
 */
public final class StringTools {

    private static final String BEGIN_TOKEN = "${";
    private static final String END_TOKEN = "}";

    /** text to hash string of {@link #getHashCodeAndCache(String)} */
    private static final Map<String, String> hashes = new HashMap<>();
    private static final Set<String> usedHashes = new HashSet<>();

    private StringTools() {
    }

    /** Replace the placeholder <code>${name}</code> by the value */
    public static String replaceProperty(String text, String name, String value) {
        return replaceAll(text, BEGIN_TOKEN + name + END_TOKEN, String.valueOf(value), false);
    }

    /** Replace the placeholders <code>${key}</code> of the keys of the map by their values */
    public static String replaceProperties(String text, Map<?, ?> values) {
        return replaceProperties(text, values, BEGIN_TOKEN, END_TOKEN);
    }

    /** Replace the placeholders of the keys of the map by their values; unknown placeholders remain
     *
     * @param begin             the token that opens a placeholder
     * @param end               the token that closes a placeholder
     */
    public static String replaceProperties(String text, Map<?, ?> values, String begin, String end) {
        StringBuilder result = new StringBuilder();
        int index = 0;
        int start;
        while ((start = text.indexOf(begin, index)) != -1) {
            int stop = text.indexOf(end, start + begin.length());
            if (stop == -1) {
                break;
            }
            String name = text.substring(start + begin.length(), stop);
            result.append(text, index, start);
            if (values.containsKey(name)) {
                result.append(values.get(name));
                index = stop + end.length();
            } else {
                result.append(begin);
                index = start + begin.length();
            }
        }
        return result.append(text.substring(index)).toString();
    }

    public static String join(List<?> items, String separator) {
        return items.stream().map(String::valueOf).collect(Collectors.joining(separator));
    }

    /** Split a brace enclosed, comma separated list such as <code>{a,b,{c,d}}</code> into its trimmed elements;
     * commas within nested braces do not separate.
     *
     * @throws ParseException   if the text is not enclosed in braces or its braces do not match
     */
    public static String[] createStringArray(String text) throws ParseException {
        String list = text.trim();
        if (!list.startsWith("{") || !list.endsWith("}")) {
            throw new ParseException("Not a brace enclosed list: " + text, 0);
        }
        List<String> elements = new ArrayList<>();
        int depth = 0;
        int start = 1;
        for (int i = 1; i < list.length() - 1; i++) {
            char c = list.charAt(i);
            if (c == '{') {
                depth++;
            } else if (c == '}' && --depth < 0) {
                throw new ParseException("Unmatched brace in " + text, i);
            } else if (c == ',' && depth == 0) {
                elements.add(list.substring(start, i).trim());
                start = i + 1;
            }
        }
        if (depth != 0) {
            throw new ParseException("Unmatched brace in " + text, list.length() - 1);
        }
        String last = list.substring(start, list.length() - 1).trim();
        if (!last.isEmpty() || !elements.isEmpty()) {
            elements.add(last);
        }
        return elements.toArray(new String[0]);
    }

    /** Pad a number with leading zeros to the given length */
    public static String prependZeros(String number, int length) {
        return "0".repeat(Math.max(0, length - number.length())) + number;
    }

    /** Pad a text at its end to the given minimum length */
    public static String append(String text, int minLength, char pad) {
        return text + String.valueOf(pad).repeat(Math.max(0, minLength - text.length()));
    }

    /** Replace each of the characters by the replacement at the same index */
    public static String replaceChars(String text, String chars, String[] replacements) {
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            int index = chars.indexOf(c);
            result.append(index == -1 ? String.valueOf(c) : replacements[index]);
        }
        return result.toString();
    }

    /** Replace all occurrences of a literal text
     *
     * @param ignoreCase        whether the search text is matched regardless of case
     */
    public static String replaceAll(String text, String search, String replace, boolean ignoreCase) {
        if (!ignoreCase) {
            return text.replace(search, replace);
        }
        return Pattern.compile(Pattern.quote(search), Pattern.CASE_INSENSITIVE).matcher(text)
                .replaceAll(Matcher.quoteReplacement(replace));
    }

    /** A hash string of the text that no other text since the last {@link #clearHashes()} received
     *
     */
    public static synchronized String getHashCodeAndCache(String text) {
        String hash = hashes.get(text);
        if (hash == null) {
            String base = Integer.toHexString(text.hashCode());
            hash = base;
            for (int i = 1; !usedHashes.add(hash); i++) {
                hash = base + "_" + i;
            }
            hashes.put(text, hash);
        }
        return hash;
    }

    public static synchronized void clearHashes() {
        hashes.clear();
        usedHashes.clear();
    }

}
