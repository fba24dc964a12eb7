/* Stand-in for CraftTweaker's IIngredient (stubs/, not shipped): what a script names as an item pattern. */
package crafttweaker.api.item;

import java.util.List;

public interface IIngredient {

    /** The items this ingredient stands for, in order. */
    List<IItemStack> getItems();

    /** How a script writes it, e.g. {@code <minecraft:wool:11> | <ore:ingotIron>}. */
    String toCommandString();

    /** A script's {@code this | other}. */
    default IIngredient or(IIngredient other) {
        return new IngredientOr(this, other);
    }
}
