import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The game's jobs, one after the other as a player goes through them, in the MIDlet that
 * MicroEmulator runs: keys go to Moteur, its RenderingThread draws and moves on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BomberTest {

	static final int FEU = -5, RETOUR = -6, BAS = -2, GAUCHE = -3, DROITE = -4;
	static Moteur m;

	@BeforeClass
	public static void demarre() throws Exception {
		m = Emulateur.demarre();
	}

	/** Presses a key until the Moteur reaches etat, then releases it. */
	static void vers(int touche, int etat) throws Exception {
		m.keyPressed(touche);
		boolean ok = Emulateur.attendEtat(etat, 3000);
		m.keyReleased(touche);
		assertTrue("état " + etat + " attendu", ok);
	}

	/** Starts a round with OK; true once its five sprites stand, all alive. */
	static boolean manche() throws Exception {
		vers(FEU, m.JEU);
		long fin = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < fin) {
			Sprite[] spr = Variables.g_Stage.m_Sprite;
			int n = 0;
			for (int i = 0; i < 5; i++) if (spr[i] != null && !spr[i].m_Mort) n++;
			if (n == 5) return true;
			Thread.sleep(5);
		}
		return false;
	}

	/** Holds a key for ms. */
	static void tient(int touche, long ms) throws Exception {
		m.keyPressed(touche);
		Thread.sleep(ms);
		m.keyReleased(touche);
	}

	/** Taps a key on the level screen until m_Niveau becomes niveau. */
	static void niveau(int touche, int niveau) throws Exception {
		m.keyPressed(touche);
		long fin = System.currentTimeMillis() + 2000;
		while (((Integer) Emulateur.lit(m, "m_Niveau")).intValue() != niveau && System.currentTimeMillis() < fin)
			Thread.sleep(10);
		m.keyReleased(touche);
		assertEquals(niveau, Emulateur.lit(m, "m_Niveau"));
	}

	@Test
	public void t1_demarreSurLIntroDansLaLangueDuTelephone() throws Exception {
		assertTrue(Emulateur.attendEtat(m.INTRO, 2000));
		assertEquals("en", Emulateur.lit(m, "m_Langue"));
		assertTrue(new Affichage().Create());

		System.setProperty("microedition.locale", "fr-FR");
		Moteur fr = new Moteur();
		fr.QUITTER = true;
		System.setProperty("microedition.locale", "en-US");
		assertEquals("fr", Emulateur.lit(fr, "m_Langue"));
	}

	@Test
	public void t2_choixDuPersonnage() throws Exception {
		vers(FEU, m.PERSO);
		tient(GAUCHE, 300);
		assertEquals(0, Emulateur.lit(m, "m_PasX"));
		tient(DROITE, 1400);
		assertEquals(180, Emulateur.lit(m, "m_PasX"));
		tient(BAS, 700);
		assertEquals(55, Emulateur.lit(m, "m_PasY"));
		tient(Canvas.KEY_NUM2, 400);
		assertEquals(0, Emulateur.lit(m, "m_PasY"));

		vers(RETOUR, m.INTRO);
		vers(FEU, m.PERSO);
		vers(FEU, m.NIVEAU);
		// the last column of the first row
		assertEquals(4, m.m_Sprites[0]);
		for (int i = 0; i < 5; i++) {
			assertTrue(m.m_Sprites[i] >= 0 && m.m_Sprites[i] < 10);
			for (int k = 0; k < i; k++) assertNotEquals(m.m_Sprites[k], m.m_Sprites[i]);
		}
	}

	@Test
	public void t3_choixDuNiveau() throws Exception {
		assertEquals(0, Emulateur.lit(m, "m_Niveau"));
		niveau(GAUCHE, 6);
		niveau(DROITE, 0);
		niveau(DROITE, 1);
		niveau(DROITE, 2);
		// level 2 is not in the demo
		m.keyPressed(FEU);
		Thread.sleep(300);
		m.keyReleased(FEU);
		assertEquals(m.NIVEAU, Emulateur.lit(m, "m_Etat"));

		vers(RETOUR, m.PERSO);
		vers(FEU, m.NIVEAU);
		assertEquals(0, Emulateur.lit(m, "m_Niveau"));
	}

	@Test
	public void t4_uneManche() throws Exception {
		assertTrue(manche());
		Affichage s = Variables.g_Stage;
		Niveaux n = Variables.g_Niv;
		assertEquals(5, s.nb_Sprite);
		assertEquals(9, s.m_Sprite[0].m_SpriteX);
		assertEquals(9, s.m_Sprite[0].m_SpriteY);
		assertFalse(s.m_Sprite[0].m_Ordi);
		for (int i = 1; i < 5; i++) assertTrue(s.m_Sprite[i].m_Ordi);
		// a brick within the bomb's reach
		n.m_Bonus[0][2] = 0;
		n.m_Plateau[0][2] = 4;

		m.keyPressed(FEU);
		long fin = System.currentTimeMillis() + 2000;
		while (n.m_Plateau[0][0] != 3 && System.currentTimeMillis() < fin) Thread.sleep(10);
		m.keyReleased(FEU);
		assertEquals(3, n.m_Plateau[0][0]);
		assertEquals(1, s.m_Sprite[0].nb_Bomb);

		tient(BAS, 150);
		assertTrue(s.m_Sprite[0].m_SpriteY > 9);
		assertEquals(9, s.m_Sprite[0].m_SpriteX);

		fin = System.currentTimeMillis() + 6000;
		while (n.m_Plateau[0][2] == 4 && System.currentTimeMillis() < fin) Thread.sleep(20);
		assertNotEquals(4, n.m_Plateau[0][2]);
	}

	/** Leaves sprite w alone in the round, and keeps it from dying before the result. */
	static void seulSurvivant(int w) throws Exception {
		Affichage s = Variables.g_Stage;
		Emulateur.ecrit(s.m_Sprite[w], "m_Invincible", new Long(Long.MAX_VALUE / 2));
		for (int i = 0; i < 5; i++) if (i != w) s.m_Sprite[i].m_Mort = true;
	}

	@Test
	public void t5_resultatEtVictoires() throws Exception {
		assertTrue(Emulateur.attendEtat(m.JEU, 1000));
		Affichage s = Variables.g_Stage;
		int w = 1;
		while (w < 5 && s.m_Sprite[w].m_Mort) w++;
		assertTrue(w < 5);

		seulSurvivant(w);
		long t0 = System.currentTimeMillis();
		assertTrue(Emulateur.attendEtat(m.MORT, 6000));
		assertTrue(System.currentTimeMillis() - t0 >= 2900);
		assertEquals(1, s.m_Victoire[w]);

		// the same level again, the count kept
		assertTrue(manche());
		assertEquals(0, Emulateur.lit(m, "m_Niveau"));
		assertEquals(1, s.m_Victoire[w]);

		seulSurvivant(w);
		assertTrue(Emulateur.attendEtat(m.MORT, 6000));
		assertEquals(2, s.m_Victoire[w]);
		vers(FEU, m.NIVEAU);
	}

	@Test
	public void t6_ecranDeDemoApres30s() throws Exception {
		assertTrue(manche());
		Variables.g_Stage.m_Chrono -= 31000;
		assertTrue(Emulateur.attendEtat(m.DEMO, 2000));
		m.keyPressed(FEU);
		Thread.sleep(300);
		m.keyReleased(FEU);
		assertEquals(m.DEMO, Emulateur.lit(m, "m_Etat"));
	}
}
