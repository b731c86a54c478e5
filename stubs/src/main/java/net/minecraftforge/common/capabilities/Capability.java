// Stand-in for Forge: a capability key.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
}
