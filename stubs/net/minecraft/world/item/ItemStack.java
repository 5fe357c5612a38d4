// Stand-in for Minecraft 1.19.2's net.minecraft.world.item.ItemStack (only what the woven mod uses).
package net.minecraft.world.item;

import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/** An item, a count and an optional NBT tag. */
public final class ItemStack {
    /** EMPTY: always empty, whatever is done to it. */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);

    @Nullable
    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;
    private boolean emptyCacheFlag;

    public ItemStack(@Nullable ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
        // As in the game, a damageable item carries {Damage:0} from the start.
        if (this.item != null && this.item.m_41465_()) m_41721_(m_41773_());
        updateEmptyCacheFlag();
    }

    private void updateEmptyCacheFlag() {
        emptyCacheFlag = m_41619_();
    }

    /** isEmpty */
    public boolean m_41619_() {
        if (this == f_41583_) return true;
        if (item == null || item == Items.f_41852_) return true;
        return count <= 0;
    }

    /** getItem (AIR for an empty stack) */
    public Item m_41720_() {
        return emptyCacheFlag ? Items.f_41852_ : item;
    }

    /** is(Item) */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    /** getCount */
    public int m_41613_() {
        return emptyCacheFlag ? 0 : count;
    }

    /** setCount */
    public void m_41764_(int count) {
        this.count = count;
        updateEmptyCacheFlag();
    }

    /** grow */
    public void m_41769_(int amount) {
        m_41764_(count + amount);
    }

    /** shrink */
    public void m_41774_(int amount) {
        m_41769_(-amount);
    }

    /** split: takes up to amount off this stack into a new one. */
    public ItemStack m_41620_(int amount) {
        int n = Math.min(amount, count);
        ItemStack split = m_41777_();
        split.m_41764_(n);
        m_41774_(n);
        return split;
    }

    /** getMaxStackSize */
    public int m_41741_() {
        return m_41720_().m_41459_();
    }

    /** isStackable */
    public boolean m_41753_() {
        return m_41741_() > 1 && (!m_41763_() || !m_41768_());
    }

    /** hasTag */
    public boolean m_41782_() {
        return !emptyCacheFlag && tag != null && !tag.m_128456_();
    }

    /** getTag: the live tag */
    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) m_41751_(new CompoundTag());
        return tag;
    }

    /** setTag */
    public void m_41751_(@Nullable CompoundTag tag) {
        this.tag = tag;
        if (m_41720_().m_41465_()) m_41721_(m_41773_());
    }

    /** removeTagKey */
    public void m_41749_(String key) {
        if (tag != null && tag.m_128441_(key)) {
            tag.m_128473_(key);
            if (tag.m_128456_()) tag = null;
        }
    }

    /** copy: deep copy (EMPTY for an empty stack) */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    /** isDamageableItem */
    public boolean m_41763_() {
        if (m_41619_() || m_41720_().m_41462_() <= 0) return false;
        return tag == null || !tag.m_128471_("Unbreakable");
    }

    /** isDamaged */
    public boolean m_41768_() {
        return m_41763_() && m_41773_() > 0;
    }

    /** getDamageValue */
    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    /** setDamageValue */
    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    /** getMaxDamage */
    public int m_41776_() {
        return m_41720_().m_41462_();
    }

    /**
     * hurtAndBreak: on the server and not for creative players, adds the damage; at max damage the
     * callback runs, the stack shrinks by one and its damage resets.
     */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (entity.f_19853_.f_46443_ || (entity instanceof Player player && player.m_7500_())) return;
        if (!m_41763_()) return;
        int damage = m_41773_() + amount;
        m_41721_(damage);
        if (damage >= m_41776_()) {
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    /** getHoverName */
    public Component m_41786_() {
        return m_41720_().m_7626_(this);
    }

    /** useOn: refused when the player may not build, otherwise the item's useOn. */
    public InteractionResult m_41661_(UseOnContext context) {
        Player player = context.m_43723_();
        if (player != null && !player.m_36326_()) return InteractionResult.PASS;
        return m_41720_().m_6225_(context);
    }

    /** inventoryTick */
    public void m_41666_(Level level, Entity entity, int slot, boolean selected) {
        m_41720_().m_6883_(this, level, entity, slot, selected);
    }

    /** matches: same item, count and tag (two empty stacks match). */
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) return true;
        if (a.m_41619_() || b.m_41619_()) return false;
        if (a.count != b.count || a.m_41720_() != b.m_41720_()) return false;
        if (a.tag == null) return b.tag == null;
        return a.tag.equals(b.tag);
    }

    /** isSame: same item (two empty stacks are the same). */
    public static boolean m_41656_(ItemStack a, ItemStack b) {
        if (a == b) return true;
        return !a.m_41619_() && !b.m_41619_() && a.m_41720_() == b.m_41720_();
    }

    /** isSameItemSameTags */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (a.m_41720_() != b.m_41720_()) return false;
        if (a.m_41619_() && b.m_41619_()) return true;
        if (a.m_41619_() || b.m_41619_()) return false;
        if (a.tag == null) return b.tag == null;
        return a.tag.equals(b.tag);
    }
}
