import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the Bomber MIDlet once per test JVM in MicroEmulator, headless, with the system class
 * loader, so that the tests see the game's own Variables and Moteur.
 */
public class Emulateur {

	private static Moteur moteur;

	public static synchronized Moteur demarre() throws Exception {
		if (moteur == null) {
			System.setProperty("java.awt.headless", "true");
			System.setProperty("microedition.locale", "en-US");
			Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320", "Bomber"});
			long fin = System.currentTimeMillis() + 20000;
			while (moteur == null && System.currentTimeMillis() < fin) {
				if (MIDletBridge.getCurrentMIDlet() != null
						&& Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof Moteur)
					moteur = (Moteur) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
				else
					Thread.sleep(50);
			}
		}
		return moteur;
	}

	/** A round of level 0 set up by hand, its board left with only the pillars. */
	public static Affichage plateauVide() {
		Affichage s = Variables.g_Stage;
		assertTrue(s.Initialise(5, new int[] {0, 1, 2, 3, 4}, 1, 0, true));
		for (int i = 0; i < 13; i++) {
			for (int j = 0; j < 13; j++) {
				if (i % 2 == 0 || j % 2 == 0) Variables.g_Niv.m_Plateau[i][j] = 0;
				Variables.g_Niv.m_Bonus[i][j] = 0;
			}
		}
		return s;
	}

	public static Object lit(Object o, String nom) throws Exception {
		Field f = o.getClass().getDeclaredField(nom);
		f.setAccessible(true);
		return f.get(o);
	}

	public static void ecrit(Object o, String nom, Object valeur) throws Exception {
		Field f = o.getClass().getDeclaredField(nom);
		f.setAccessible(true);
		f.set(o, valeur);
	}

	/** Waits up to ms for the Moteur to reach the state etat; true once it does. */
	public static boolean attendEtat(int etat, long ms) throws Exception {
		long fin = System.currentTimeMillis() + ms;
		while (((Integer) lit(moteur, "m_Etat")).intValue() != etat) {
			if (System.currentTimeMillis() > fin) return false;
			Thread.sleep(10);
		}
		return true;
	}
}
