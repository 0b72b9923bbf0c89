/*
 * Tests one Sprite's rules directly on a board emptied by plateauVide, calling ManageSprite,
 * Action, GetPas and the danger search itself. j is sprite 0, the player, and stands on cell 0,0.
 * Private fields are read and set by reflection through Emulateur. A pixel coordinate k*18+9 is
 * the centre of cell k, so 2*18+9 puts the player on cell 2,0.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The player's and the computer's rules, on a board set by hand; the repaint loop is stopped. */
public class SpriteTest {

	static Moteur m;
	Affichage s;
	int[][] p, b;
	Sprite j;

	@BeforeClass
	public static void demarre() throws Exception {
		m = Emulateur.demarre();
		m.QUITTER = true;
		Thread.sleep(200);
	}

	@Before
	public void plateau() {
		s = Emulateur.plateauVide();
		p = Variables.g_Niv.m_Plateau;
		b = Variables.g_Niv.m_Bonus;
		j = s.m_Sprite[0];
	}

	/** Puts bonus n under the player and lets it eat it. */
	void mange(int n) {
		// Code 6 marks a bonus cell. Both arrays must be cleared by one ManageSprite, which shows
		// that the bonus was eaten.
		p[0][0] = 6;
		b[0][0] = n;
		j.ManageSprite();
		assertEquals(0, p[0][0]);
		assertEquals(0, b[0][0]);
	}

	/**
	 * Counts the bonus cells of one kind left on the board, to see what a dead sprite scatters.
	 */
	int compte(int bonus) {
		int n = 0;
		for (int i = 0; i < 13; i++)
			for (int k = 0; k < 13; k++)
				if (p[i][k] == 6 && b[i][k] == bonus) n++;
		return n;
	}

	@Test
	public void actionPoseSurSaCaseDansLaLimiteDesBombes() {
		j.m_SpriteX = 2 * 18 + 9;
		j.Action(-1, -1);
		assertEquals(3, p[2][0]);
		assertEquals(1, j.nb_Bomb);
		// The player starts with one bomb (mange(1) raises max_Bomb to 2), so acting on cell 4
		// while that bomb stands places nothing.
		j.m_SpriteX = 4 * 18 + 9;
		j.Action(-1, -1);
		assertEquals(0, p[4][0]);
		assertEquals(1, j.nb_Bomb);
	}

	@Test
	public void chaqueBonusFaitCeQueDitManageSprite() throws Exception {
		mange(1);
		assertEquals(2, Emulateur.lit(j, "max_Bomb"));
		// With max_Bomb set to 8, another bomb bonus leaves it at 8, so 8 is the cap; the power
		// bonus is capped at 6 the same way, from a start of 2.
		Emulateur.ecrit(j, "max_Bomb", 8);
		mange(1);
		assertEquals(8, Emulateur.lit(j, "max_Bomb"));

		mange(2);
		assertEquals(3, j.m_Puissance);
		j.m_Puissance = 6;
		mange(2);
		assertEquals(6, j.m_Puissance);

		mange(3);
		assertEquals(Boolean.TRUE, Emulateur.lit(j, "m_Pousse"));

		mange(4);
		assertTrue(j.GetBouclier() >= 1 && j.GetBouclier() <= 5);

		// shield 3 keeps diseases off
		Emulateur.ecrit(j, "m_Bouclier", 3);
		mange(5);
		assertEquals(0, j.GetMaladie());
		Emulateur.ecrit(j, "m_Bouclier", 0);
		mange(5);
		assertTrue(j.GetMaladie() >= 1 && j.GetMaladie() <= 8);
	}

	@Test
	public void uneFlammeTueLeBouclierParLeCoupEtLeMortDisperseSesGains() throws Exception {
		// A flame under a player with shield 1 uses up the shield instead of killing the player.
		p[0][0] = 2;
		Emulateur.ecrit(j, "m_Bouclier", 1);
		j.ManageSprite();
		assertFalse(j.m_Mort);
		assertEquals(0, j.GetBouclier());
		// invincible for 3 s
		j.ManageSprite();
		assertFalse(j.m_Mort);

		// Clearing m_Invincible ends the grace period, so the next flame kills.
		Emulateur.ecrit(j, "m_Invincible", 0L);
		// The player dies with 3 bombs and power 4, and 2 bomb and 2 power bonuses are scattered:
		// 3-1=2 and 4-2=2, the gains above the start values. The push gives one bonus.
		Emulateur.ecrit(j, "max_Bomb", 3);
		j.m_Puissance = 4;
		Emulateur.ecrit(j, "m_Pousse", true);
		j.ManageSprite();
		assertTrue(j.m_Mort);
		assertEquals(2, compte(1));
		assertEquals(2, compte(2));
		assertEquals(1, compte(3));

		// level type 3 gives full stats, and nothing is scattered
		Variables.g_Niv.m_Type = 3;
		Sprite o = s.m_Sprite[1];
		Emulateur.ecrit(o, "max_Bomb", 3);
		// A bomb centre on cell 12,12 kills sprite 1. The bomb count stays 2, so nothing new is
		// scattered.
		p[12][12] = 5;
		o.ManageSprite();
		assertTrue(o.m_Mort);
		assertEquals(2, compte(1));
	}

	@Test
	public void lesMaladiesChangentLePasEtLaDirection() throws Exception {
		// The base step is 4. Disease 1 gives 2 and disease 2 gives 8; with shield 2 on top,
		// disease 2 gives 6.
		assertEquals(4, j.GetPas());
		Emulateur.ecrit(j, "m_Maladie", 1);
		assertEquals(2, j.GetPas());
		Emulateur.ecrit(j, "m_Maladie", 2);
		assertEquals(8, j.GetPas());
		Emulateur.ecrit(j, "m_Bouclier", 2);
		assertEquals(6, j.GetPas());
		Emulateur.ecrit(j, "m_Bouclier", 0);
		// the slow rows of level type 4
		Variables.g_Niv.m_Type = 4;
		j.m_SpriteX = 2 * 18 + 9;
		assertEquals(6, j.GetPas());
		Emulateur.ecrit(j, "m_Maladie", 0);
		assertEquals(2, j.GetPas());
		Variables.g_Niv.m_Type = 0;

		// through Moteur's round: disease 7 turns the arrows round, 8 keeps walking
		j.m_SpriteX = 45;
		j.m_SpriteY = 45;
		Emulateur.ecrit(j, "m_Maladie", 7);
		Emulateur.ecrit(j, "m_MaladieTemps", System.currentTimeMillis());
		// Forcing JEU makes paint run one game frame. With disease 7, pressing down moves Y from
		// 45 up to 41, and disease 8 then moves it on to 37 with no key held.
		Emulateur.ecrit(m, "m_Etat", m.JEU);
		Graphics g = Image.createImage(240, 320).getGraphics();
		m.keyPressed(-2);	// down
		m.paint(g);
		m.keyReleased(-2);
		assertEquals(41, j.m_SpriteY);
		Emulateur.ecrit(j, "m_Maladie", 8);
		m.paint(g);
		assertEquals(37, j.m_SpriteY);
		assertEquals(45, j.m_SpriteX);
	}

	@Test
	public void lOrdiVoitLeDangerEtTrouveLaSortie() {
		Sprite o = s.m_Sprite[1];
		// With power 2, the cells two steps along a line from 4,4 are in danger. Cell 4,7, three
		// steps away, and cell 2,3, off both lines, are safe.
		s.PoseBombe(4, 4, 1, 1, 2);
		assertFalse(o.IsSafePosition(4, 4));
		assertFalse(o.IsSafePosition(4, 6));
		assertFalse(o.IsSafePosition(2, 4));
		assertTrue(o.IsSafePosition(4, 7));
		assertTrue(o.IsSafePosition(2, 3));

		int[] but = new int[2];
		assertTrue(o.FindSafePosition(4, 4, new int[] {0, 1, 2, 3}, true, but));
		assertTrue(o.IsSafePosition(but[0], but[1]));
		// Here the nearest safe cell the search finds is three steps away.
		assertEquals(3, Math.abs(but[0] - 4) + Math.abs(but[1] - 4));

		// a brick shelters the cells behind it; walled in, it stays put
		p[4][5] = 4;
		assertTrue(o.IsSafePosition(4, 6));
		p[4][3] = 4; p[3][4] = 4; p[5][4] = 4;
		// When the search finds no way out it returns false and leaves the sprite's own cell in
		// but.
		assertFalse(o.FindSafePosition(4, 4, new int[] {0, 1, 2, 3}, true, but));
		assertArrayEquals(new int[] {4, 4}, but);
	}

	@Test
	public void lOrdiBloqueDansLeDangerChoisitUnAutrePlanAuTourSuivant() throws Exception {
		Sprite o = s.m_Sprite[1];
		o.m_SpriteX = 4 * 18 + 9;
		o.m_SpriteY = 4 * 18 + 9;
		p[4][3] = 4; p[3][4] = 4; p[5][4] = 4; p[4][5] = 4;
		s.PoseBombe(4, 4, 1, 1, 2);
		// After this round the sprite has stayed on its cell, and m_TempsCible has been pushed at
		// least 5 s into the past.
		Emulateur.ecrit(o, "m_TempsCible", System.currentTimeMillis());
		o.ManageSprite();
		assertEquals(4 * 18 + 9, o.m_SpriteY);
		long cible = ((Long) Emulateur.lit(o, "m_TempsCible")).longValue();
		assertTrue(System.currentTimeMillis() - cible >= 5000);
	}
}
