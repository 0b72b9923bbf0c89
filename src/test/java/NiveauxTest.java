/*
 * Loads levels 0 to 6 into one Niveaux. For each level it checks pillars on odd/odd cells, only
 * floor or brick elsewhere, bonuses 1 to 5 only under bricks, and free start cells with their
 * neighbours. It then checks that reloading changes the board and that levels outside 0 to 6 are
 * refused.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class NiveauxTest {

	@Test
	public void chargeUnPlateauNeufPourLesSeptNiveaux() {
		Niveaux n = new Niveaux();
		int[][] depart = {{0,0}, {12,12}, {0,12}, {12,0}, {6,6}};
		int briques = 0, bonus = 0;
		for (int lev = 0; lev < 7; lev++) {
			assertTrue(n.Load(lev));
			assertEquals(lev, n.m_Type);
			for (int i = 0; i < 13; i++) {
				for (int j = 0; j < 13; j++) {
					int c = n.m_Plateau[i][j];
					if (i % 2 == 1 && j % 2 == 1) assertEquals(1, c);
					else assertTrue(c == 0 || c == 4);
					if (c == 4) briques++;
					if (n.m_Bonus[i][j] != 0) {
						assertEquals(4, c);
						assertTrue(n.m_Bonus[i][j] >= 1 && n.m_Bonus[i][j] <= 5);
						bonus++;
					}
				}
			}
			// each start cell and the cells beside it are free
			for (int k = 0; k < 5; k++) {
				int i = depart[k][0], j = depart[k][1];
				assertEquals(0, n.m_Plateau[i][j]);
				if (i > 0) assertEquals(0, n.m_Plateau[i-1][j]);
				if (i < 12) assertEquals(0, n.m_Plateau[i+1][j]);
				if (j > 0) assertEquals(0, n.m_Plateau[i][j-1]);
				if (j < 12) assertEquals(0, n.m_Plateau[i][j+1]);
			}
		}
		// The counts are summed over all seven boards, so bricks and bonuses only have to appear
		// somewhere, not on every level.
		assertTrue(briques > 0 && bonus > 0);

		// every round lays out a new board
		int[][] avant = new int[13][];
		// Each row is copied because Load refills the same arrays.
		for (int i = 0; i < 13; i++) avant[i] = n.m_Plateau[i].clone();
		n.Load(6);
		// The layout is random, so two loads that match on all 169 cells would be a rare chance
		// rather than a rule.
		assertFalse(java.util.Arrays.deepEquals(avant, n.m_Plateau));

		assertFalse(n.Load(-1));
		assertFalse(n.Load(7));
	}
}
