// Stand-in for Forge's dedicated server start: applies the mod jars' mixin configs, then starts the server
// inside a transforming class loader.
package net.minecraftforge.launch;

import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

public final class DedicatedServerMain {
    private DedicatedServerMain() {
    }

    /** Arguments: the mod jars. */
    public static void main(String[] args) throws Exception {
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(Path.of(entry).toUri().toURL());
        }
        for (String jar : args) {
            urls.add(Path.of(jar).toUri().toURL());
        }
        TransformingClassLoader loader = new TransformingClassLoader(urls.toArray(URL[]::new),
                DedicatedServerMain.class.getClassLoader());
        MixinLaunchService.loader = loader;
        MixinBootstrap.init();
        for (String jar : args) {
            try (JarFile file = new JarFile(jar)) {
                String configs = file.getManifest().getMainAttributes().getValue("MixinConfigs");
                for (String config : configs == null ? new String[0] : configs.split(",")) {
                    Mixins.addConfiguration(config.trim());
                }
            }
        }
        MixinLaunchService.enterDefaultPhase();
        loader.transformer = ((MixinLaunchService) MixinService.getService()).createTransformer();
        Thread.currentThread().setContextClassLoader(loader);
        // Game classes are touched only inside the loader, so that they are woven.
        ((Runnable) loader.loadClass("net.minecraftforge.server.ServerLaunch")
                .getConstructor(String[].class).newInstance((Object) args)).run();
    }
}
