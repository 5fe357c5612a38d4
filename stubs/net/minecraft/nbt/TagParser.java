// Stand-in for Minecraft 1.19.2's net.minecraft.nbt.TagParser (only what the woven mod uses).
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/** Reads SNBT text (as written by Tag.toString) back into tags. */
public class TagParser {
    private static final Pattern BYTE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)b", Pattern.CASE_INSENSITIVE);
    private static final Pattern LONG = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)l", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");

    private final String text;
    private int cursor;

    private TagParser(String text) {
        this.text = text;
    }

    /** parseTag: the whole text must be one compound. */
    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text);
        CompoundTag tag = parser.readStruct();
        parser.skipWhitespace();
        if (parser.canRead()) {
            throw parser.error("Unexpected trailing data");
        }
        return tag;
    }

    private CompoundTag readStruct() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        skipWhitespace();
        while (canRead() && peek() != '}') {
            int start = cursor;
            String key = readKey();
            if (key.isEmpty()) {
                cursor = start;
                throw error("Expected key");
            }
            expect(':');
            tag.m_128365_(key, readValue());
            if (!hasElementSeparator()) {
                break;
            }
            if (!canRead()) {
                throw error("Expected key");
            }
        }
        expect('}');
        return tag;
    }

    private Tag readValue() throws CommandSyntaxException {
        skipWhitespace();
        if (!canRead()) {
            throw error("Expected value");
        }
        char c = peek();
        if (c == '{') {
            return readStruct();
        }
        if (c == '[') {
            return readList();
        }
        return readTypedValue();
    }

    private Tag readList() throws CommandSyntaxException {
        if (cursor + 2 < text.length() && !isQuote(text.charAt(cursor + 1)) && text.charAt(cursor + 2) == ';') {
            return readArrayTag();
        }
        return readListTag();
    }

    private Tag readListTag() throws CommandSyntaxException {
        expect('[');
        skipWhitespace();
        if (!canRead()) {
            throw error("Expected value");
        }
        ListTag list = new ListTag();
        int type = -1;
        while (canRead() && peek() != ']') {
            int start = cursor;
            Tag tag = readValue();
            if (type < 0) {
                type = tag.m_7060_();
            } else if (tag.m_7060_() != type) {
                cursor = start;
                throw error("Can't insert tag of type " + tag.m_7060_() + " into list of type " + type);
            }
            list.add(tag);
            if (!hasElementSeparator()) {
                break;
            }
            if (!canRead()) {
                throw error("Expected value");
            }
        }
        expect(']');
        return list;
    }

    private Tag readArrayTag() throws CommandSyntaxException {
        expect('[');
        int start = cursor;
        char kind = text.charAt(cursor++);
        cursor++;
        skipWhitespace();
        if (!canRead()) {
            throw error("Expected value");
        }
        if (kind == 'B') {
            List<Tag> values = readArray(1);
            byte[] data = new byte[values.size()];
            for (int i = 0; i < data.length; i++) {
                data[i] = ((NumericTag) values.get(i)).m_7063_();
            }
            return new ByteArrayTag(data);
        }
        cursor = start;
        throw error("Invalid array type '" + kind + "'");
    }

    private List<Tag> readArray(int elementType) throws CommandSyntaxException {
        List<Tag> values = new ArrayList<>();
        while (canRead() && peek() != ']') {
            int start = cursor;
            Tag tag = readValue();
            if (tag.m_7060_() != elementType) {
                cursor = start;
                throw error("Can't insert tag of type " + tag.m_7060_() + " into array of type " + elementType);
            }
            values.add(tag);
            if (!hasElementSeparator()) {
                break;
            }
            if (!canRead()) {
                throw error("Expected value");
            }
        }
        expect(']');
        return values;
    }

    private String readKey() throws CommandSyntaxException {
        skipWhitespace();
        if (!canRead()) {
            throw error("Expected key");
        }
        return isQuote(peek()) ? readQuotedString() : readUnquotedString();
    }

    private Tag readTypedValue() throws CommandSyntaxException {
        skipWhitespace();
        int start = cursor;
        if (isQuote(peek())) {
            return StringTag.m_129297_(readQuotedString());
        }
        String s = readUnquotedString();
        if (s.isEmpty()) {
            cursor = start;
            throw error("Expected value");
        }
        return type(s);
    }

    /** The tag an unquoted token stands for: a number by its suffix, else a string. */
    private static Tag type(String s) {
        try {
            String body = s.substring(0, s.length() - 1);
            if (BYTE.matcher(s).matches()) {
                return ByteTag.m_128266_(Byte.parseByte(body));
            }
            if (LONG.matcher(s).matches()) {
                return LongTag.m_128882_(Long.parseLong(body));
            }
            if (INT.matcher(s).matches()) {
                return IntTag.m_128679_(Integer.parseInt(s));
            }
        } catch (NumberFormatException ignored) {
            // out of range: kept as text, like the game
        }
        return StringTag.m_129297_(s);
    }

    private String readQuotedString() throws CommandSyntaxException {
        char quote = text.charAt(cursor++);
        StringBuilder sb = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = text.charAt(cursor++);
            if (escaped) {
                if (c != quote && c != '\\') {
                    cursor--;
                    throw error("Invalid escape sequence '" + c + "' in quoted string");
                }
                sb.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == quote) {
                return sb.toString();
            } else {
                sb.append(c);
            }
        }
        throw error("Unclosed quoted string");
    }

    private String readUnquotedString() {
        int start = cursor;
        while (canRead() && isUnquotedChar(peek())) {
            cursor++;
        }
        return text.substring(start, cursor);
    }

    private static boolean isUnquotedChar(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private static boolean isQuote(char c) {
        return c == '"' || c == '\'';
    }

    private boolean hasElementSeparator() {
        skipWhitespace();
        if (canRead() && peek() == ',') {
            cursor++;
            skipWhitespace();
            return true;
        }
        return false;
    }

    private void expect(char c) throws CommandSyntaxException {
        skipWhitespace();
        if (!canRead() || peek() != c) {
            throw error("Expected '" + c + "'");
        }
        cursor++;
    }

    private void skipWhitespace() {
        while (canRead() && Character.isWhitespace(peek())) {
            cursor++;
        }
    }

    private boolean canRead() {
        return cursor < text.length();
    }

    private char peek() {
        return text.charAt(cursor);
    }

    private CommandSyntaxException error(String message) {
        String text = message + " at position " + cursor;
        return new CommandSyntaxException(() -> text);
    }
}
