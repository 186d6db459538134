// Stand-in for Minecraft's client (the game is not rebuilt): the user, options, a hidden GLFW window,
// the keyboard, screens, toasts, the connection to a server and the players in view; ticks on
// command; work from other threads is queued with execute() and run on the game thread.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Function;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.impl.game.minecraft.Hooks;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static Minecraft instance;

    public final Font font = new Font();
    public final Options options = new Options();
    public Screen screen;
    public AbstractClientPlayer player;

    private final User user;
    private final Window window;
    private final KeyboardHandler keyboardHandler;
    private final ResourceManager resourceManager = new ResourceManager();
    private final ToastManager toastManager;
    private final AvatarRenderer<AbstractClientPlayer> avatarRenderer = new AvatarRenderer<>();
    private final List<AbstractClientPlayer> playersInView = new ArrayList<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread gameThread;
    private ClientPacketListener connection;
    private volatile boolean running = true;
    private long millis;

    public Minecraft(String userName, int width, int height, double guiScale) {
        instance = this;
        this.gameThread = Thread.currentThread();
        this.user = new User(userName);
        this.window = new Window(width, height, guiScale);
        this.keyboardHandler = new KeyboardHandler(this);
        this.keyboardHandler.setup(window);
        this.toastManager = new ToastManager(this);
        // Where the real loader's hook runs the mods' client entrypoints.
        Hooks.startClient();
        List<Function<Runnable, Screen>> initialScreens = new ArrayList<>();
        addInitialScreens(initialScreens);
        Runnable next = () -> setScreen(null);
        for (int i = initialScreens.size() - 1; i >= 0; i--) {
            Function<Runnable, Screen> factory = initialScreens.get(i);
            Runnable after = next;
            next = () -> setScreen(factory.apply(after));
        }
        next.run();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /**
     * Gathers the screens shown one after another at start, before the game itself.
     */
    private boolean addInitialScreens(List<Function<Runnable, Screen>> screens) {
        // No screen is added in this stub, so the constructor's chain only calls setScreen(null);
        // the game adds screens here, such as accessibility onboarding, when their conditions
        // hold.
        return !screens.isEmpty();
    }

    public User getUser() {
        return user;
    }

    public Window getWindow() {
        return window;
    }

    public ToastManager getToastManager() {
        return toastManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /**
     * Game time in milliseconds: 50 for each tick.
     */
    public long getMillis() {
        // Only tick() advances this value; the game's Minecraft.getMillis is static and reads the
        // wall clock.
        return millis;
    }

    public boolean isRunning() {
        return running;
    }

    public void execute(Runnable task) {
        if (Thread.currentThread() == gameThread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    public void tick() {
        runTasks();
        millis += 50;
        // Only the start-of-tick event fires here; with Fabric the game also fires END_CLIENT_TICK
        // at the end of each tick, and its tick does far more, such as ticking the world and the
        // player.
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        if (screen != null) {
            screen.tick();
        }
        toastManager.update();
    }

    public void setScreen(Screen newScreen) {
        if (screen != null) {
            screen.removed();
        }
        screen = newScreen;
        if (newScreen != null) {
            // Keys held when a screen opens are let go, as their release goes to the screen.
            KeyMapping.releaseAll();
            newScreen.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
        System.out.println("[game] screen: " + (newScreen == null ? "none (in game)" : newScreen.getClass().getSimpleName()));
    }

    public void resizeWindow(int width, int height) {
        window.setSize(width, height);
        if (screen != null) {
            screen.resize(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public void mouseClick(double x, double y, int button, int modifiers) {
        Screen target = screen;
        if (target == null) return;
        MouseButtonEvent event = new MouseButtonEvent(x, y, new MouseButtonInfo(button, modifiers));
        target.mouseClicked(event, false);
        if (screen == target) {
            target.mouseReleased(event);
        }
    }

    public void join(ClientPacketListener connection, List<AbstractClientPlayer> others) {
        this.connection = connection;
        this.player = new AbstractClientPlayer(user.getProfileId(), user.getName());
        playersInView.clear();
        playersInView.add(player);
        playersInView.addAll(others);
        setScreen(null);
        System.out.println("[game] joined the server as " + user.getName() + " (" + user.getProfileId() + ")");
    }

    public void disconnect() {
        if (connection == null) return;
        ClientPacketListener left = connection;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(left, this);
        connection = null;
        player = null;
        playersInView.clear();
        setScreen(null);
        System.out.println("[game] disconnected");
    }

    /**
     * Draws the open screen, the toasts and the players in view, as text lines.
     */
    public List<String> extractFrame(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        graphics.record("frame: " + window.getWidth() + "x" + window.getHeight() + " gui " + window.getGuiScaledWidth() + "x" + window.getGuiScaledHeight()
                + " scale " + window.getGuiScale() + ", screen " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        if (screen != null) {
            screen.extractRenderState(graphics, mouseX, mouseY, 0.0f);
        }
        toastManager.extractRenderState(graphics, window.getGuiScaledWidth());
        for (AbstractClientPlayer avatar : playersInView) {
            graphics.record("player " + avatar.getName().getString() + " " + avatar.getUUID() + (avatarRenderer.isEntityUpsideDown(avatar) ? " upside down" : " upright"));
        }
        if (!"default".equals(graphics.cursor().name())) {
            graphics.record("cursor " + graphics.cursor().name());
        }
        return graphics.lines();
    }

    public void stop() {
        running = false;
        System.out.println("[game] stopping");
    }
}
