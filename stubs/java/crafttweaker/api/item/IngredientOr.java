/* Stand-in for CraftTweaker's IngredientOr (stubs/, not shipped): ingredients joined with | in a script. */
package crafttweaker.api.item;

import java.util.ArrayList;
import java.util.List;

public class IngredientOr implements IIngredient {

    private final IIngredient[] elements;

    public IngredientOr(IIngredient... elements) {
        this.elements = elements.clone();
    }

    /** The items of every element, in element order. */
    @Override
    public List<IItemStack> getItems() {
        final List<IItemStack> items = new ArrayList<IItemStack>();
        for (IIngredient element : elements) {
            items.addAll(element.getItems());
        }
        return items;
    }

    @Override
    public String toCommandString() {
        final StringBuilder out = new StringBuilder();
        for (IIngredient element : elements) {
            out.append(out.length() == 0 ? "" : " | ").append(element.toCommandString());
        }
        return out.toString();
    }
}
