// Stand-in for Baubles' BaubleType (stubs/, not shipped): the bauble slot types and the slots each may use.
package baubles.api;

public enum BaubleType {
    AMULET(0), RING(1, 2), BELT(3), TRINKET(0, 1, 2, 3, 4, 5, 6), HEAD(4), BODY(5), CHARM(6);

    private final int[] validSlots;

    BaubleType(int... validSlots) { this.validSlots = validSlots; }

    public int[] getValidSlots() { return validSlots; }

    public boolean hasSlot(int slot) {
        for (int valid : validSlots) if (valid == slot) return true;
        return false;
    }
}
