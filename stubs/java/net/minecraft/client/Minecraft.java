// Stand-in for Minecraft's client (stubs/, not shipped): only the client thread's task queue, which the stand-in
// game loop runs after each console line and each tick.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    private final Queue<Runnable> tasks = new ArrayDeque<Runnable>();

    /** getMinecraft() */
    public static Minecraft func_71410_x() { return INSTANCE; }

    /** addScheduledTask(Runnable) */
    public synchronized void func_152344_a(Runnable task) { tasks.add(task); }

    /** Runs the queued tasks, as the client thread does each frame. */
    public void runScheduledTasks() {
        Runnable task;
        while ((task = poll()) != null) task.run();
    }

    private synchronized Runnable poll() { return tasks.poll(); }
}
