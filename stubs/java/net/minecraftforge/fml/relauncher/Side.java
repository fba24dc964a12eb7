// Stand-in for FML's Side (stubs/, not shipped).
package net.minecraftforge.fml.relauncher;

public enum Side {
    CLIENT, SERVER;

    public boolean isServer() { return this == SERVER; }
}
