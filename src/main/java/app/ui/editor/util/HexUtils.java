package app.ui.editor.util;

public class HexUtils {

    /**
     * Two upper-case hex digits for a value of 0..255, so 127 gives "7F" and 5 gives "05".
     */
    public static String toHex(int value) {
        return String.format("%02X", value);
    }
}
