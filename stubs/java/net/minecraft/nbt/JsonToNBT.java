/* Stand-in for Minecraft's JsonToNBT (stubs/, not shipped): parses SNBT text into a compound.
 * Grammar: {key:value,...} compounds, [a,b] lists of one element type, "quoted" strings (\ escapes
 * the next character), unquoted words of letters, digits and _-.+, numbers with a b/s/L/f/d suffix
 * (any case), a plain integer as int, a decimal without suffix as double, true/false as byte 1/0.
 * An unquoted word that is not a number (or a number out of its type's range) is a string. */
package net.minecraft.nbt;

import java.util.regex.Pattern;

public class JsonToNBT {

    private static final Pattern INTEGER = Pattern.compile("[-+]?[0-9]+");
    private static final Pattern INTEGER_SUFFIXED = Pattern.compile("[-+]?[0-9]+[bBsSlL]");
    private static final Pattern DECIMAL = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:[eE][-+]?[0-9]+)?[fFdD]");
    private static final Pattern DECIMAL_PLAIN = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:[eE][-+]?[0-9]+)?");

    private final String text;
    private int pos;

    private JsonToNBT(String text) {
        this.text = text;
    }

    /** getTagFromJson(text): the compound the text describes; NBTException when it is not valid SNBT. */
    public static NBTTagCompound func_180713_a(String text) throws NBTException {
        if (text == null) throw new NBTException("No SNBT text");
        JsonToNBT parser = new JsonToNBT(text);
        NBTTagCompound tag = parser.compound();
        parser.skipSpace();
        if (parser.pos < text.length()) throw parser.error("Unexpected text after the compound");
        return tag;
    }

    private NBTException error(String message) {
        int from = Math.max(0, pos - 20);
        return new NBTException(message + " at " + pos + ": " + text.substring(from, Math.min(text.length(), pos))
                + "<--[HERE]");
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }

    private boolean peek(char c) {
        skipSpace();
        return pos < text.length() && text.charAt(pos) == c;
    }

    private void expect(char c) throws NBTException {
        if (!peek(c)) throw error("Expected '" + c + "'");
        pos++;
    }

    private NBTBase value() throws NBTException {
        if (peek('{')) return compound();
        // Only plain lists are read. A list opening with B;, I; or L;, which the game reads as a
        // byte, int or long array, fails here at the ';'.
        if (peek('[')) return list();
        if (peek('"')) return new NBTTagString(quoted());
        return word(unquoted("a value"));
    }

    private NBTTagCompound compound() throws NBTException {
        expect('{');
        NBTTagCompound tag = new NBTTagCompound();
        if (peek('}')) {
            pos++;
            return tag;
        }
        // A comma must be followed by another key, so {a:1,} fails with "Expected a key"; the game
        // accepts a trailing comma before the closing brace. Lists behave the same way here.
        do {
            String key = peek('"') ? quoted() : unquoted("a key");
            expect(':');
            tag.func_74782_a(key, value());
        } while (next('}'));
        return tag;
    }

    private NBTTagList list() throws NBTException {
        expect('[');
        NBTTagList list = new NBTTagList();
        if (peek(']')) {
            pos++;
            return list;
        }
        do {
            NBTBase element = value();
            if (list.func_74745_c() > 0 && element.getId() != list.tagType()) {
                throw error("Cannot put a tag of type " + element.getId() + " in a list of type " + list.tagType());
            }
            list.func_74742_a(element);
        } while (next(']'));
        return list;
    }

    /** After an element: true on ',' (another element follows), false on the closing bracket. */
    private boolean next(char close) throws NBTException {
        if (peek(',')) {
            pos++;
            return true;
        }
        expect(close);
        return false;
    }

    private String quoted() throws NBTException {
        expect('"');
        StringBuilder sb = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == '"') return sb.toString();
            if (c == '\\') {
                if (pos >= text.length()) break;
                c = text.charAt(pos++);
            }
            sb.append(c);
        }
        throw error("Unterminated quoted string");
    }

    private String unquoted(String what) throws NBTException {
        skipSpace();
        int start = pos;
        while (pos < text.length() && isWordChar(text.charAt(pos))) pos++;
        if (pos == start) throw error("Expected " + what);
        return text.substring(start, pos);
    }

    private static boolean isWordChar(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private static NBTBase word(String word) {
        if (word.equals("true")) return new NBTPrimitive(1, (byte) 1);
        if (word.equals("false")) return new NBTPrimitive(1, (byte) 0);
        try {
            if (INTEGER.matcher(word).matches()) return new NBTPrimitive(3, Integer.parseInt(word));
            String number = word.substring(0, word.length() - 1);
            char suffix = Character.toLowerCase(word.charAt(word.length() - 1));
            if (INTEGER_SUFFIXED.matcher(word).matches()) {
                if (suffix == 'b') return new NBTPrimitive(1, Byte.parseByte(number));
                if (suffix == 's') return new NBTPrimitive(2, Short.parseShort(number));
                return new NBTPrimitive(4, Long.parseLong(number));
            }
            if (DECIMAL.matcher(word).matches()) {
                if (suffix == 'f') return new NBTPrimitive(5, Float.parseFloat(number));
                return new NBTPrimitive(6, Double.parseDouble(number));
            }
            if (DECIMAL_PLAIN.matcher(word).matches()) return new NBTPrimitive(6, Double.parseDouble(word));
        } catch (NumberFormatException outOfRange) {
            // Falls through: the word is kept as a string.
        }
        return new NBTTagString(word);
    }
}
