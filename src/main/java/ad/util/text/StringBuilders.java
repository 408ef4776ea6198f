/*
 * create wraps new StringBuilder(s), so a null s throws NullPointerException, as that constructor
 * does.
 */
package ad.util.text;

public class StringBuilders {
    public static StringBuilder create(String s) {
        return new StringBuilder(s);
    }
}
