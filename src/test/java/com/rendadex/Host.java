package com.rendadex;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.fabricmc.loader.standin.Launcher;

/** Starts the stand-in host with the mod, in the tests' game directory, and keeps what it logs. */
final class Host {
    static final Path CONFIG = Paths.get("config", "optidum.json");

    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    static {
        PrintStream console = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                LOG.write(b);
                console.write(b);
            }
        }, true));
    }

    private Host() {}

    /** Writes the config file (deletes it when null), then starts the host with the mods on the class path and in the given folders. */
    static ClassLoader start(String config, URL... extraModFolders) throws Exception {
        if (config == null) {
            Files.deleteIfExists(CONFIG);
        } else {
            Files.createDirectories(CONFIG.getParent());
            Files.writeString(CONFIG, config);
        }
        LOG.reset();
        return Launcher.launch(extraModFolders);
    }

    /** What was logged since the last start. */
    static String log() {
        return LOG.toString();
    }

    /** Runs a Session method inside the started game. */
    static Object call(ClassLoader game, String method, Object... args) throws Exception {
        for (Method m : game.loadClass("com.rendadex.Session").getMethods()) {
            if (m.getName().equals(method)) {
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(method);
    }
}
