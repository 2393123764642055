// Stand-in for the game client: it opens screens, runs tasks on its own thread, and its game loop prints the
// current screen as text when it changes and presses button n when a line n is typed.
package net.minecraft.client;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.Queue;
import java.util.Scanner;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final FontRenderer font = new FontRenderer();
    public ServerData serverData;
    public Screen screen;
    public String shown = "";
    public volatile boolean running = true;

    public static Minecraft func_71410_x() {
        return INSTANCE;
    }

    public ServerData func_147104_D() {
        return serverData;
    }

    public void func_147108_a(Screen guiScreen) {
        GuiOpenEvent event = new GuiOpenEvent(guiScreen);
        MinecraftForge.EVENT_BUS.post(event);
        // A null screen stays null here. The game instead opens its main menu when no world is
        // loaded, and calls the old screen's close hook.
        screen = event.getGui();
        if (screen != null) {
            screen.open(this, font, 427, 240);
        }
    }

    public void func_71400_g() {
        running = false;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** The game loop, 20 ticks a second until the game shuts down; the end of input shuts it down too. */
    public void run() throws InterruptedException {
        Thread input = new Thread(() -> {
            Scanner in = new Scanner(System.in);
            while (in.hasNextLine()) {
                String line = in.nextLine().trim();
                if (line.matches("\\d{1,9}")) {
                    execute(() -> { if (screen != null) screen.press(Integer.parseInt(line)); });
                }
            }
            execute(this::func_71400_g);
        });
        input.setDaemon(true);
        input.start();
        while (running) {
            tick();
            Thread.sleep(50);
        }
    }

    /** One tick: the queued tasks, then the screen's tick and render; prints the screen when its text changed. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        font.text.setLength(0);
        if (screen != null) {
            screen.func_231023_e_();
            screen.func_230430_a_(new MatrixStack(), 0, 0, 0);
        }
        String text = screen == null ? "(no screen)\n" : font.text.toString();
        if (!text.equals(shown)) {
            shown = text;
            System.out.print("--------\n" + text);
        }
    }
}
