// Stand-in for Forge's mod loading and dedicated server: constructs the declared mods, registers their
// event subscribers, starts the server and runs its ticks until it halts.
package net.minecraftforge.server;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public final class ServerLaunch implements Runnable {
    private final String[] modJars;

    public ServerLaunch(String[] modJars) {
        this.modJars = modJars;
    }

    @Override
    public void run() {
        List<Class<?>> subscribers = new ArrayList<>();
        try {
            for (String jar : modJars) {
                try (JarFile file = new JarFile(jar)) {
                    for (JarEntry entry : Collections.list(file.entries())) {
                        if (entry.getName().endsWith(".class")) {
                            load(file, entry, subscribers);
                        }
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException error) {
            throw new IllegalStateException("Could not load the mods", error);
        }
        subscribers.forEach(MinecraftForge.EVENT_BUS::register);
        MinecraftServer server = new MinecraftServer();
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        server.run();
    }

    /** Reads the class's annotations without loading it, as the mixin classes must never be loaded. */
    private void load(JarFile file, JarEntry entry, List<Class<?>> subscribers)
            throws IOException, ReflectiveOperationException {
        ClassNode node = new ClassNode();
        try (InputStream in = file.getInputStream(entry)) {
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        for (AnnotationNode annotation : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
            String name = node.name.replace('/', '.');
            if (annotation.desc.equals(Type.getDescriptor(Mod.class))
                    && ModList.get().isLoaded((String) annotation.values.get(1))) {
                Class.forName(name, true, getClass().getClassLoader()).getConstructor().newInstance();
            } else if (annotation.desc.equals(Type.getDescriptor(Mod.EventBusSubscriber.class))) {
                // Every class with this annotation is queued for the Forge event bus regardless of
                // its bus, modid or value attributes, whereas Forge registers each subscriber on
                // the bus its annotation names, and only for the matching mod and side.
                subscribers.add(Class.forName(name, true, getClass().getClassLoader()));
            }
        }
    }
}
