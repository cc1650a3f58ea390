package app.file.size;

/**
 * Lower-case hexadecimal digits, indexed by nibble value.
 */
public final class HexChars
{
    public static final char[] DIGITS = "0123456789abcdef".toCharArray();
}
