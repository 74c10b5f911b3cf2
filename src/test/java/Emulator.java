/*
 * Launches MicroEmulator headless at most once; the synchronized check keeps concurrent callers
 * from starting it twice.
 */
import org.microemu.app.Headless;

/** Starts MicroEmulator once, the way the README's start command does, so tests run in its context. */
public final class Emulator {

    private static boolean started;

    public static synchronized void start() {
        if (!started) {
            started = true;
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "clue"});
        }
    }
}
