package pa.chidori;

import java.io.File;

/** Loads the engine stand-in (stubs/engine/chidori_engine.c) and reads back what it recorded. */
public final class EngineRecord {

	public static void load() {
		System.load(new File("target/libchidori_engine.so").getAbsolutePath());
	}

	/** The lines recorded since the last drain, e.g. "key action=0 code=4 -> true\n". */
	public static native String drain();
}
