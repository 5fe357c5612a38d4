// Stand-in for Minecraft 1.19.2's net.minecraft.nbt.CompoundTag (only what the woven mod uses).
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.Nullable;

/**
 * A string-keyed map of tags. Getters give a default (0, "", false, an empty array, a new empty
 * compound or list) when the key is missing or holds another type; number getters accept any number tag.
 */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags;

    public CompoundTag() {
        this(new HashMap<>());
    }

    private CompoundTag(Map<String, Tag> tags) {
        this.tags = tags;
    }

    @Override
    public byte m_7060_() {
        return 10;
    }

    /** getAllKeys. */
    public Set<String> m_128431_() {
        return tags.keySet();
    }

    /** isEmpty (no keys). */
    public boolean m_128456_() {
        return tags.isEmpty();
    }

    /** put: returns the previous tag. */
    @Nullable
    public Tag m_128365_(String key, Tag value) {
        if (value == null) {
            throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        }
        return tags.put(key, value);
    }

    /** putByte. */
    public void m_128344_(String key, byte value) {
        tags.put(key, ByteTag.m_128266_(value));
    }

    /** putInt. */
    public void m_128405_(String key, int value) {
        tags.put(key, IntTag.m_128679_(value));
    }

    /** putLong. */
    public void m_128356_(String key, long value) {
        tags.put(key, LongTag.m_128882_(value));
    }

    /** putString. */
    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    /** putByteArray. */
    public void m_128382_(String key, byte[] value) {
        tags.put(key, new ByteArrayTag(value));
    }

    /** putBoolean (stored as a byte 1 or 0). */
    public void m_128379_(String key, boolean value) {
        tags.put(key, ByteTag.m_128266_((byte) (value ? 1 : 0)));
    }

    /** get: the raw tag or null. */
    @Nullable
    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    /** contains(key). */
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** contains(key, type id); 99 matches any number type. */
    public boolean m_128425_(String key, int typeId) {
        Tag tag = tags.get(key);
        int id = tag == null ? 0 : tag.m_7060_();
        if (id == typeId) {
            return true;
        }
        return typeId == 99 && id >= 1 && id <= 6;
    }

    /** getByte. */
    public byte m_128445_(String key) {
        return m_128425_(key, 99) ? ((NumericTag) tags.get(key)).m_7063_() : 0;
    }

    /** getInt. */
    public int m_128451_(String key) {
        return m_128425_(key, 99) ? ((NumericTag) tags.get(key)).m_7047_() : 0;
    }

    /** getLong. */
    public long m_128454_(String key) {
        return m_128425_(key, 99) ? ((NumericTag) tags.get(key)).m_7046_() : 0L;
    }

    /** getBoolean (a byte other than 0). */
    public boolean m_128471_(String key) {
        return m_128445_(key) != 0;
    }

    /** getString ("" if absent or not a string). */
    public String m_128461_(String key) {
        return m_128425_(key, 8) ? tags.get(key).m_7916_() : "";
    }

    /** getByteArray (the live array, or a new empty one). */
    public byte[] m_128463_(String key) {
        return m_128425_(key, 7) ? ((ByteArrayTag) tags.get(key)).m_128227_() : new byte[0];
    }

    /** getCompound (the live compound, or a new detached empty one). */
    public CompoundTag m_128469_(String key) {
        return m_128425_(key, 10) ? (CompoundTag) tags.get(key) : new CompoundTag();
    }

    /** getList (the live list, or a new empty one when absent or of another element type). */
    public ListTag m_128437_(String key, int elementTypeId) {
        if (m_128425_(key, 9)) {
            ListTag list = (ListTag) tags.get(key);
            if (!list.isEmpty() && list.m_7264_() != elementTypeId) {
                return new ListTag();
            }
            return list;
        }
        return new ListTag();
    }

    /** remove. */
    public void m_128473_(String key) {
        tags.remove(key);
    }

    /** copy (deep). */
    @Override
    public CompoundTag m_6426_() {
        Map<String, Tag> copy = new HashMap<>();
        tags.forEach((key, value) -> copy.put(key, value.m_6426_()));
        return new CompoundTag(copy);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof CompoundTag other && tags.equals(other.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    /** The SNBT text, keys sorted; TagParser.m_129359_ reads it back. */
    @Override
    public String toString() {
        return m_7916_();
    }
}
