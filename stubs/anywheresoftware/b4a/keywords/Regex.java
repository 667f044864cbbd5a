// Stand-in for the B4A runtime: regular expression helpers.
package anywheresoftware.b4a.keywords;

import java.util.regex.Pattern;

public class Regex {
    /** Splits text around matches of pattern; trailing empty strings are dropped (Pattern.split). */
    public static String[] Split(String pattern, String text) {
        return Pattern.compile(pattern).split(text);
    }
}
