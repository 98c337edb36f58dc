/*
 * Swaps the emulator that MIDletBridge holds for a dynamic proxy that logs platformRequest
 * arguments and the name "notifyDestroyed" into calls. install must run before the MIDlet makes
 * the calls a test wants to see.
 */
package game.nothing;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

/** Records what the MIDlet asks of the phone (platformRequest URLs, "notifyDestroyed"), then lets the emulator do it. */
final class PlatformCalls {
    /**
     * Copy-on-write, so the MIDlet's thread can append while a test thread reads the list.
     */
    static final List<String> calls = new CopyOnWriteArrayList<>();

    private PlatformCalls() {
    }

    static void install() {
        MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                new Class<?>[] {MicroEmulator.class}, (proxy, method, args) -> {
                    if (method.getName().equals("platformRequest")) {
                        calls.add((String) args[0]);
                    } else if (method.getName().equals("notifyDestroyed")) {
                        calls.add("notifyDestroyed");
                    }
                    // Every call, logged or not, goes on to the original emulator with the same
                    // arguments.
                    return method.invoke(emulator, args);
                }));
    }
}
