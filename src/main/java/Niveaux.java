/**
 * Holds the board of one round: the 13x13 cells, the bonuses hidden under the bricks, the level
 * type and its brick tile. Built by Variables before NB_LINE and rand are set, so only Load reads
 * them.
 */
public class Niveaux extends Variables {

// membres principaux //
public int		m_Plateau[][]	= new int[13][13];	// 0 sol, 1 bloc, 2 flamme, 3 bombe, 4 brique, 5 centre, 6 bonus
public int		m_Bonus[][]		= new int[13][13];	// 0 rien, 1 bombe, 2 puissance, 3 pousse, 4 bouclier, 5 maladie
public int		m_Type;
public int		m_Bloc;

//---------------------------------------------------------//
// Load - crée un nouveau plateau pour le niveau indiqué

public boolean Load(int lev) {
	if (lev < 0 || lev > 6) return false;

	m_Type = lev;
	m_Bloc = lev;

	for (int i = 0; i < NB_LINE; i++) {
		for (int j = 0; j < NB_COL; j++) {
			m_Bonus[i][j] = 0;

		// les blocs fixes sur les cases impaires
			if ((i % 2 == 1) && (j % 2 == 1)) {
				m_Plateau[i][j] = 1;

		// les cases de départ restent libres
			} else if (PresDepart(i, j)) {
				m_Plateau[i][j] = 0;

		// deux cases sur trois sont des briques, une sur quatre cache un bonus
			} else if (random(3) != 0) {
				m_Plateau[i][j] = 4;
				if (random(4) == 0) m_Bonus[i][j] = random(5) + 1;
			} else {
				m_Plateau[i][j] = 0;
			}
		}
	}

	return true;
}

//---------------------------------------------------------//
// PresDepart - vrai à moins de 2 cases d'une case de départ

private boolean PresDepart(int i, int j) {
	// The five start cells of Affichage.Initialise; two cells around each leave a corner to
	// shelter behind from a bomb of power 2.
	int[][] depart = {{0,0}, {12,12}, {0,12}, {12,0}, {6,6}};
	for (int k = 0; k < 5; k++) {
		if (Math.abs(i - depart[k][0]) <= 2 && Math.abs(j - depart[k][1]) <= 2) return true;
	}
	return false;
}

} // FIN DE LA CLASSE

// FIN DU FICHIER //
