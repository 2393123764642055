// Stand-in for Forge's FMLServerStoppingEvent: posted when the game server stops.
package net.minecraftforge.fml.event.server;

public class FMLServerStoppingEvent {
}
