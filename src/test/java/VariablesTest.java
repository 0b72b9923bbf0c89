/*
 * Checks that random(5), over 2000 draws, stays within 0 to 4 and hits every value. Also checks
 * that Rectangle.intersects treats rectangles sharing only an edge as overlapping.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class VariablesTest {

	@Test
	public void randomResteDansZeroAXMoinsUn() {
		boolean[] vu = new boolean[5];
		for (int k = 0; k < 2000; k++) {
			int r = Variables.random(5);
			assertTrue(r >= 0 && r < 5);
			vu[r] = true;
		}
		for (int r = 0; r < 5; r++) assertTrue(vu[r]);
	}

	@Test
	public void desRectanglesQuiSeTouchentSIntersectent() {
		Variables.Rectangle a = new Variables.Rectangle(0, 0, 18, 18);
		// a covers 0 to 18, so a rectangle starting at 18 touches it and one starting at 19 leaves
		// a one-pixel gap.
		assertTrue(a.intersects(new Variables.Rectangle(18, 5, 4, 4)));
		assertTrue(a.intersects(new Variables.Rectangle(5, 18, 4, 4)));
		assertTrue(new Variables.Rectangle(-4, -4, 4, 4).intersects(a));
		assertFalse(a.intersects(new Variables.Rectangle(19, 5, 4, 4)));
		assertFalse(a.intersects(new Variables.Rectangle(5, 19, 4, 4)));
		assertFalse(new Variables.Rectangle(-5, 0, 4, 4).intersects(a));
	}
}
