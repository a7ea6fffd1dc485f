/*
 * Joins strings in two ways. One method concatenates varargs directly. The other joins a list with
 * the separator between neighbours, but not after the last item.
 */
package com.ixvevio.libext.utils;

import java.util.List;

public class StringHelper {

    public static String getStringBuilderToString(String... values) {

        StringBuilder builder = new StringBuilder();
        for (String value : values) {

            // Append data.
            builder.append(value);
        }

        return builder.toString();
    }

    public static String getStringBuilderToStringFromList(List<String> values, String separator) {

        StringBuilder builder = new StringBuilder();
        // Index of the final element. For an empty list it is -1, so the loop never runs and
        // nothing is appended.
        int last = values.size() - 1;
        for (int i = 0; i < values.size(); i++) {

            // Get current value.
            String current = values.get(i);

            // Append data.
            builder.append(current);

            // Check is last to append separator.
            if (i != last) {
                // This is skipped only when i equals last, so ["a","b","c"] with "," yields
                // "a,b,c" and not "a,b,c,".
                builder.append(separator);
            }
        }

        return builder.toString();
    }
}
