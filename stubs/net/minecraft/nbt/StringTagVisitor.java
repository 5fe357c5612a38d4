// Stand-in for Minecraft 1.19.2's net.minecraft.nbt.StringTagVisitor (the SNBT writer; package-internal).
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/** Writes SNBT: keys sorted, e.g. {BaseColor:0b,Cells:[B;-1B,2B],Height:16,Name:"x"}. */
final class StringTagVisitor {
    private static final Pattern SIMPLE_VALUE = Pattern.compile("[A-Za-z0-9._+-]+");

    private StringTagVisitor() {
    }

    static String visit(Tag tag) {
        StringBuilder sb = new StringBuilder();
        write(sb, tag);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Tag tag) {
        if (tag instanceof CompoundTag compound) {
            List<String> keys = new ArrayList<>(compound.m_128431_());
            Collections.sort(keys);
            sb.append('{');
            for (int i = 0; i < keys.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                String key = keys.get(i);
                sb.append(SIMPLE_VALUE.matcher(key).matches() ? key : StringTag.quoteAndEscape(key));
                sb.append(':');
                write(sb, compound.m_128423_(key));
            }
            sb.append('}');
        } else if (tag instanceof ListTag list) {
            sb.append('[');
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                write(sb, list.get(i));
            }
            sb.append(']');
        } else if (tag instanceof ByteArrayTag array) {
            byte[] data = array.m_128227_();
            sb.append("[B;");
            for (int i = 0; i < data.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(data[i]).append('B');
            }
            sb.append(']');
        } else if (tag instanceof StringTag string) {
            sb.append(StringTag.quoteAndEscape(string.m_7916_()));
        } else if (tag instanceof ByteTag n) {
            sb.append(n.m_7063_()).append('b');
        } else if (tag instanceof IntTag n) {
            sb.append(n.m_7047_());
        } else if (tag instanceof LongTag n) {
            sb.append(n.m_7046_()).append('L');
        } else {
            throw new IllegalArgumentException("Unknown tag " + tag.getClass());
        }
    }
}
