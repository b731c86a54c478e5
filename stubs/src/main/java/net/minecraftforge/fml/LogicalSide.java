// Stand-in for Forge: client or server logic.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER
}
