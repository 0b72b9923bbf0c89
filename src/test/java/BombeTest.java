/*
 * Checks how bombs are placed, explode, spread flames and get pushed, on a board that
 * Emulateur.plateauVide empties to the pillars before each test. Each test reads the shared
 * Variables.g_Niv board through p. The MIDlet starts once, in demarre. The off-screen 240x320
 * Graphics lets a test call Bombe.Draw itself to step a bomb frame by frame. Cell codes follow
 * Niveaux: 1 pillar, 2 flame, 3 bomb, 4 brick, 5 centre, 6 bonus.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Bombs and flames on a board set by hand, while the MIDlet stays on its intro screen. */
public class BombeTest {

	static Graphics g;
	Affichage s;
	int[][] p;

	@BeforeClass
	public static void demarre() throws Exception {
		Emulateur.demarre();
		g = Image.createImage(240, 320).getGraphics();
	}

	@Before
	public void plateau() {
		s = Emulateur.plateauVide();
		p = Variables.g_Niv.m_Plateau;
	}

	@Test
	public void lesFlammesPortentJusquALaPuissanceEtButentSurLesBlocs() {
		// The flames reach rows 1 and 5 but not rows 0 and 6, which fixes the reach at 2, the last
		// argument.
		s.PoseBombe(3, 4, 0, 1, 2);
		assertEquals(3, p[3][4]);
		s.ExploseBombe(3, 4);
		assertEquals(5, p[3][4]);
		assertEquals(2, p[2][4]);
		assertEquals(2, p[1][4]);
		assertEquals(0, p[0][4]);
		assertEquals(2, p[4][4]);
		assertEquals(2, p[5][4]);
		assertEquals(0, p[6][4]);
		// the pillars above and below stop the flame
		assertEquals(1, p[3][3]);
		assertEquals(0, p[3][2]);
		assertEquals(1, p[3][5]);
		assertEquals(0, p[3][6]);
	}

	@Test
	public void laPremiereBriqueArreteLaFlammeEtMontreSonBonus() {
		int[][] b = Variables.g_Niv.m_Bonus;
		p[4][5] = 4; b[4][5] = 2;
		p[4][6] = 4;
		// This brick has no bonus, so it burns to a plain flame, and the flame stops there: row 6
		// stays 0.
		p[5][4] = 4;
		s.PoseBombe(4, 4, 0, 1, 2);
		s.ExploseBombe(4, 4);
		assertEquals(6, p[4][5]);
		assertEquals(4, p[4][6]);
		assertEquals(2, p[5][4]);
		assertEquals(0, p[6][4]);
		assertEquals(2, p[4][3]);

		// the flames end 30 frames later; the bonus stays
		Bombe bombe = s.m_Bombe[0];
		for (int k = 0; k < 31; k++) bombe.Draw(g);
		assertFalse(bombe.m_Used);
		assertEquals(0, p[4][4]);
		assertEquals(0, p[4][3]);
		assertEquals(0, p[5][4]);
		assertEquals(6, p[4][5]);
	}

	@Test
	public void uneFlammeFaitSauterLaBombeAtteinte() {
		s.PoseBombe(4, 4, 0, 1, 2);
		// Row 6 is two cells from the first bomb, inside its reach of 2.
		s.PoseBombe(6, 4, 1, 1, 2);
		s.ExploseBombe(4, 4);
		assertTrue(s.m_Bombe[1].m_Explose);
		assertEquals(5, p[6][4]);
		assertEquals(2, p[8][4]);
	}

	@Test
	public void uneBombePousseeGlisseJusquAuxBriques() {
		p[8][4] = 4;
		s.PoseBombe(4, 4, 0, 1, 2);
		s.PousseBombe(4, 4, Variables.RIGHT);
		Bombe bombe = s.m_Bombe[0];
		// The bomb slides from row 4 and stops at row 7, just before the brick at row 8, without
		// exploding within 20 frames.
		for (int k = 0; k < 20; k++) bombe.Draw(g);
		assertFalse(bombe.m_Explose);
		assertEquals(7, bombe.m_PosI);
		assertEquals(4, bombe.m_PosJ);
		assertEquals(3, p[7][4]);
		assertEquals(0, p[4][4]);
	}
}
