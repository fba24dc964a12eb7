// Stand-in for Minecraft's Item (stubs/, not shipped): a registry name, a translation key and a subtype flag.
package net.minecraft.item;

import net.minecraft.util.ResourceLocation;

public class Item {
    private final ResourceLocation registryName;
    private final String unlocalizedName;
    /** Translation key suffixes per metadata for items with subtypes (wool colours), else null. */
    private final String[] subtypeNames;

    public Item(String registryName, String unlocalizedName, String... subtypeNames) {
        this.registryName = new ResourceLocation(registryName);
        this.unlocalizedName = unlocalizedName;
        this.subtypeNames = subtypeNames.length == 0 ? null : subtypeNames;
    }

    public ResourceLocation getRegistryName() { return registryName; }

    /** getHasSubtypes() */
    public boolean func_77614_k() { return subtypeNames != null; }

    /** getUnlocalizedName(ItemStack): the subtype's key for items with subtypes. */
    public String func_77667_c(ItemStack stack) {
        if (subtypeNames == null) return unlocalizedName;
        int meta = stack.func_77960_j();
        // The game's wool falls back to the first colour (meta 0) for metadata out of range; this
        // stub throws.
        if (meta < 0 || meta >= subtypeNames.length) throw new IndexOutOfBoundsException("no subtype " + meta);
        return unlocalizedName + "." + subtypeNames[meta];
    }

    @Override public String toString() { return registryName.toString(); }
}
