// Stand-in for Forge's FMLServerStartingEvent: posted when the game server starts.
package net.minecraftforge.fml.event.server;

public class FMLServerStartingEvent {
}
