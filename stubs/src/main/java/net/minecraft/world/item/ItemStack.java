// Stand-in for Minecraft: a count of an item with a small tag map for library data; nothing wears out.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);
    private final Item item;
    private int count;
    public final Map<String, Object> tag = new HashMap<>();

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item m_41720_() {
        return item;
    }

    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    public int m_41613_() {
        return count;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public ItemStack copyWithCount(int count) {
        ItemStack copy = new ItemStack(item, count);
        copy.tag.putAll(tag);
        return copy;
    }

    /**
     * Only the item's own modifiers; the game also reads stack tag modifiers and posts a Forge
     * event.
     */
    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
        return m_41619_() ? ImmutableMultimap.of() : item.modifiers(slot);
    }

    public boolean m_41763_() {
        return false;
    }

    public int m_41773_() {
        return 0;
    }

    public static boolean m_150942_(ItemStack first, ItemStack second) {
        return first.item == second.item && first.tag.equals(second.tag);
    }
}
