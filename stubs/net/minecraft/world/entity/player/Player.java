// Stand-in for Minecraft 1.19.2's net.minecraft.world.entity.player.Player (only what the woven mod uses).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/**
 * A player: inventory and hands, open menu, game-mode flags. The public plain-named fields are
 * host state a test sets (creative, spectator, mayBuild; sneaking through setShiftKeyDown).
 */
public abstract class Player extends LivingEntity {
    private static final EntityType<Player> TYPE =
            EntityType.Builder.<Player>m_20704_(null, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("player");

    /** Host: creative mode (abilities.instabuild). */
    public boolean creative;
    /** Host: spectator mode. */
    public boolean spectator;
    /** Host: abilities.mayBuild. */
    public boolean mayBuild = true;
    /** Host: every message shown to the player (displayClientMessage), in order. */
    public final List<Component> clientMessages = new ArrayList<>();

    private final Inventory inventory = new Inventory(this);
    private final GameProfile gameProfile;
    /** inventoryMenu */
    public final InventoryMenu f_36095_;
    /** containerMenu */
    public AbstractContainerMenu f_36096_;

    protected Player(Level level, String name) {
        super(TYPE, level);
        this.gameProfile = new GameProfile(name);
        this.f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        this.f_36096_ = f_36095_;
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return gameProfile;
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** tick: the entity tick, then inventoryTick of every carried stack. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        inventory.tick();
    }

    @Override
    public float m_20192_() {
        return 1.62F;
    }

    /** getItemInHand: the selected hotbar stack or the offhand stack (the very objects). */
    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : inventory.f_35976_.get(0);
    }

    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.f_35974_.set(inventory.f_35977_, stack);
        } else {
            inventory.f_35976_.set(0, stack);
        }
    }

    /** isCreative */
    public boolean m_7500_() {
        return creative;
    }

    @Override
    public boolean m_5833_() {
        return spectator;
    }

    /** mayBuild */
    public boolean m_36326_() {
        return mayBuild;
    }

    /** mayUseItemAt */
    public boolean m_36204_(BlockPos pos, Direction face, ItemStack stack) {
        return mayBuild;
    }

    /** isSecondaryUseActive: sneaking. */
    public boolean m_36341_() {
        return m_6144_();
    }

    /** displayClientMessage */
    public void m_5661_(Component message, boolean actionBar) {
        clientMessages.add(message);
    }

    /**
     * drop: an ItemEntity with the stack at eye height minus 0.3, added to the level on the server;
     * null for an empty stack.
     */
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean randomly) {
        if (stack.m_41619_()) return null;
        ItemEntity entity = new ItemEntity(f_19853_, m_20185_(), m_20186_() + m_20192_() - 0.3, m_20189_(), stack);
        if (!f_19853_.f_46443_) f_19853_.m_7967_(entity);
        return entity;
    }

    /** openMenu: nothing opens outside the server (see ServerPlayer). */
    public OptionalInt m_5893_(@Nullable MenuProvider provider) {
        return OptionalInt.empty();
    }
}
