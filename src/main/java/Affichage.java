import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds the images, sprites, bomb pool, round timer and win counts for one level, and draws them
 * each frame.
 */
public class Affichage extends Variables {

// membres principaux //
public Image	m_bmpSprite[];
public Image	m_bmpNiveau;
public Image	m_bmpNiveauH;
public Image	m_bmpBlocs;
public Image	m_bmpFlammes;
public Image	m_bmpMort;
public Image	m_bmpBombe;
public Image	m_bmpAlphabet;
private int		m_Compte;
public Sprite	m_Sprite[];
public int		nb_Sprite;
public int		nb_Player;
public Bombe	m_Bombe[];
public int		nb_Bomb;
public long		m_Chrono;
public int		m_Victoire[];

//---------------------------------------------------------//
// Construction de la classe de tracé

public boolean Create() {

	m_bmpNiveau = null;
	m_bmpNiveauH = null;
	m_bmpSprite = new Image[5];
	for (int i = 0; i < 5; i++) {
		m_bmpSprite[i] = null;
	}
	m_Sprite = new Sprite[5];
	m_Victoire = new int[5];
	m_Bombe = new Bombe[10*10];
	nb_Bomb = 0;
	
	// Create only allocates the arrays; the images come with Initialise.
	if (m_bmpSprite == null || m_Sprite == null || m_Bombe == null) {
		return false;
	}
	
	return true;
}

//---------------------------------------------------------//
// Initialise le tracé du niveau

public boolean Initialise(int nbspr, int[] spr, int nbply, int lev, boolean create) {

	m_Sprite = new Sprite[5];
	m_Bombe = new Bombe[10*10];
	if (create) m_Victoire = new int[5];
	nb_Bomb = 0;

// charge le niveau dans l'environnement //
	if (!g_Niv.Load(lev)) return false;

// charge les graphismes du niveau //
	try {
		m_bmpBlocs = Image.createImage("/Blocs.png");
		m_bmpFlammes = Image.createImage("/Bombe.png");
		m_bmpMort = Image.createImage("/Morts.png");
		m_bmpBombe = Image.createImage("/Hero.png");
		m_bmpAlphabet = Image.createImage("/Alphabet.png");
		String[] nom_niv_dec = {"Decor0.png", "Decor1.png", "Decor2.png", "Decor3.png", "Decor4.png", "Decor5.png", "Decor6.png"};
		// m_Type selects the background from seven files, so it must lie in 0..6.
		m_bmpNiveau = Image.createImage("/" + nom_niv_dec[g_Niv.m_Type]);
		// Only types 2 and 5 load an upper layer, which Draw paints over the sprites.
		if (g_Niv.m_Type == 2) {
			m_bmpNiveauH = Image.createImage("/Decor2-2.png");
		} else if (g_Niv.m_Type == 5) {
			m_bmpNiveauH = Image.createImage("/Decor5-2.png");
		}

	// charge les personnages du niveau et les lie à leur classe
		nb_Sprite = nbspr;
		nb_Player = nbply;
		for (int i = 0; i < nb_Sprite; i++) {
			String[] nom_spr = {"Hero.png", "Soldat.png", "Skelet.png", "Cactus.png", "BouleFeu.png", "Princesse.png", "Robot.png", "Fantome.png", "Dino.png", "Roue.png"};
			m_bmpSprite[i] = Image.createImage("/" + nom_spr[spr[i]]);
			// Sprites from index nb_Player on get true; the start cells are the four corners of
			// the 13x13 board and its centre (6,6).
			m_Sprite[i] = new Sprite(i, spr[i], i >= nb_Player);
			if (i == 0) m_Sprite[i].Initialise(0,0);
			else if (i == 1) m_Sprite[i].Initialise(12,12);
			else if (i == 2) m_Sprite[i].Initialise(0,12);
			else if (i == 3) m_Sprite[i].Initialise(12,0);
			else if (i == 4) m_Sprite[i].Initialise(6,6);
		}
	} catch (IOException e) {
		System.out.println("Affichage.Initialise: createImage error");
		return false;
	}

	// The round clock starts after loading, so load time is not counted.
	m_Chrono = System.currentTimeMillis();

	return true;
}

//---------------------------------------------------------//
// Draw - exécution de la classe de tracé

public void Draw(Graphics g) {
	m_Compte++;

	DrawNiveau(g);

	// On type 6, every 30th frame drops a bomb on a random cell holding 0; the loop only ends once
	// such a cell exists.
	if (g_Niv.m_Type == 6 && (m_Compte % 30) == 0) {
		int i = random(NB_LINE);
		int j = random(NB_COL);
		while (g_Niv.m_Plateau[i][j] != 0) {
			i = random(NB_LINE);
			j = random(NB_COL);
		}
		PoseBombe(i, j, -1, 1, 6);
	}

	for (int i = 0; i < nb_Bomb; i++) {
		if (m_Bombe[i].m_Used) m_Bombe[i].Draw(g);
	}
	
	// Every sprite moves before any is drawn, so a frame shows all moves of that frame.
	for (int i = 0; i < nb_Sprite; i++) {
		m_Sprite[i].ManageSprite();
	}
	for (int i = 0; i < nb_Sprite; i++) {
		m_Sprite[i].Draw(g);
	}

	if (g_Niv.m_Type == 2 || g_Niv.m_Type == 5) {
		DrawNiveauH(g);
	}

// affiche le temps restant //
	DessineText(g, ""+(200-((System.currentTimeMillis()-m_Chrono)/1000)), 5, 297);
}

//---------------------------------------------------------//
// DrawNiveau - Trace le niveaux à l'écran

private void DrawNiveau(Graphics g) {
	int X_clip, Y_clip, W_clip, H_clip, i, j;

	// The static bar is built only while Moteur.buffer is null, so m_Victoire changes show only
	// once that buffer is cleared.
	if (Moteur.buffer == null) {
		Moteur.image = Image.createImage(240,320);
		Moteur.buffer = Moteur.image.getGraphics();

	// crée le fond gris //
		Moteur.buffer.setColor(100,100,100);
		Moteur.buffer.fillRect(0,0,240,320);

	// crée la barre du bas //
		Moteur.buffer.setColor(255,222,0);
		Moteur.buffer.drawRect(0,288,240,32);
		Moteur.buffer.drawRect(1,289,238,30);
		Moteur.buffer.drawRect(2,290,236,28);
		Moteur.buffer.drawLine(32,288,32,320);
		Moteur.buffer.drawLine(33,288,33,320);
		Moteur.buffer.drawLine(34,288,34,320);
	
	// affiche le fond du niveau //
		Moteur.buffer.drawImage( m_bmpNiveau, 0, 0, 0 );		

	// sauvegarde le clip nul avant de changer //
		X_clip = Moteur.buffer.getClipX(); Y_clip = Moteur.buffer.getClipY();
		W_clip = Moteur.buffer.getClipWidth(); H_clip = Moteur.buffer.getClipHeight();
		
	// Affiche les minis sprites des persos //	
		for (i = 0; i < nb_Sprite; i++) {
			// Portraits sit 40 px apart from x=35, e.g. sprite 2 at x=115 with its score at x=138.
			int x = 35+40*i; int y = 290; int rel_x = 0; int rel_y = SPRITE_D;
			Moteur.buffer.clipRect(x,y,SPRITE_D,SPRITE_D);
			Moteur.buffer.drawImage( g_Stage.m_bmpSprite[i], x-rel_x, y-rel_y, 0 );		
			Moteur.buffer.setClip(X_clip, Y_clip, W_clip, H_clip);
			DessineText(Moteur.buffer, ":"+m_Victoire[i], 58+40*i, 297);
		}
	}
	g.drawImage(Moteur.image, 0, 0, 0 );

// sauvegarde le clip nul avant de changer //
	X_clip = g.getClipX(); Y_clip = g.getClipY();
	W_clip = g.getClipWidth(); H_clip = g.getClipHeight();

// parcourt le plateau du niveau
	for (i = 0; i < NB_LINE; i++) {
		for (j = 0; j < NB_COL; j++) {

		// affiche les briques cassables
			if (g_Niv.m_Plateau[i][j] == 4) {
				// The sheet is shifted so column m_Bloc lands in the cell, e.g. m_Bloc 3 draws the
				// sheet 3*SIZ_ELT left of the cell.
				int x = SIZ_BORDL+i*SIZ_ELT; int y = SIZ_BORDH+j*SIZ_ELT; int rel_x = SIZ_ELT*g_Niv.m_Bloc; int rel_y = 0;
				g.clipRect(x,y,SIZ_ELT,SIZ_ELT);
				g.drawImage( m_bmpBlocs, x-rel_x, y-rel_y, 0 );		
				g.setClip(X_clip, Y_clip, W_clip, H_clip);

		// affiche les bonus cachés
			} else if (g_Niv.m_Plateau[i][j] == 6) {
				// Bonuses use the sheet's second row; bonus value 1 maps to column 0.
				int x = SIZ_BORDL+i*SIZ_ELT; int y = SIZ_BORDH+j*SIZ_ELT; int rel_x = SIZ_ELT*(g_Niv.m_Bonus[i][j]-1); int rel_y = SIZ_ELT;
				g.clipRect(x,y,SIZ_ELT,SIZ_ELT);
				g.drawImage(m_bmpBlocs, x-rel_x, y-rel_y, 0 );
				g.setClip(X_clip, Y_clip, W_clip, H_clip);
			}
		}
	}
}

//---------------------------------------------------------//
// DrawNiveauH - Trace la partie haute du niveau à l'écran

private void DrawNiveauH(Graphics g) {
	g.drawImage( m_bmpNiveauH, 0, 0, 0 );		
}

//---------------------------------------------------------//
// PoseBombe - active une bombe à la position indiquée

public void PoseBombe(int i, int j, int numsprite, int nbrefl, int niveau) {
	if (g_Niv.m_Plateau[i][j] != 0) return;		// si la position n'est pas valide
	
// cherche s'il y a une bombe libre
	for (int k = 0; k < nb_Bomb; k++) {
		if (!m_Bombe[k].m_Used) {
			m_Bombe[k].Create(i,j,numsprite,nbrefl,niveau);
			return;
		}
	}

// crée une nouvelle bombe
	m_Bombe[nb_Bomb] = new Bombe();
	m_Bombe[nb_Bomb].Create(i,j,numsprite,nbrefl,niveau);
	nb_Bomb++;
}

//---------------------------------------------------------//
// DeleteBombe - supprime la bombe à la position indiquée

public void DeleteBombe(int i, int j) {
	// Only the first live bomb on the cell is affected.
	for (int k = 0; k < nb_Bomb; k++) {
		if (m_Bombe[k].m_Used && m_Bombe[k].m_PosI == i && m_Bombe[k].m_PosJ == j) {
			m_Bombe[k].Delete();
			return;
		}
	}
}

//---------------------------------------------------------//
// ExploseBombe - explose la bombe à la position indiquée

public void ExploseBombe(int i, int j) {
	for (int k = 0; k < nb_Bomb; k++) {
		if (m_Bombe[k].m_Used && m_Bombe[k].m_PosI == i && m_Bombe[k].m_PosJ == j) {
			m_Bombe[k].Explose();
			return;
		}
	}
}

//---------------------------------------------------------//
// PousseBombe - pousse la bombe à la position indiquée

public void PousseBombe(int i, int j, int direc) {
	for (int k = 0; k < nb_Bomb; k++) {
		if (m_Bombe[k].m_Used && m_Bombe[k].m_PosI == i && m_Bombe[k].m_PosJ == j) {
			m_Bombe[k].Pousse(direc);
			return;
		}
	}
}

//---------------------------------------------------------//
// DessineText - affiche un texte à l'écran

public void DessineText(Graphics g, String s, int orx, int ory) {
	int X_clip, Y_clip, W_clip, H_clip, numel, i;

// sauvegarde le clip nul avant de changer //
	X_clip = g.getClipX(); Y_clip = g.getClipY();
	W_clip = g.getClipWidth(); H_clip = g.getClipHeight();

	int longueur = s.length();
	String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZéèàêô?.,;'!:\"0123456789-* ";
	
	for (i = 0; i < longueur; i++) {
		// Each character must appear in alphabet; glyphs are 8x20 px, 13 per row, e.g. index 13
		// ('n') is column 0, row 1.
		numel = alphabet.indexOf(s.charAt(i));
		int largeur = 8;
		g.clipRect(orx, ory, largeur, largeur*2+4);
		int rel_x = largeur*(numel%13); int rel_y = (largeur*2+4)*(numel/13);
		g.drawImage(m_bmpAlphabet, orx-rel_x, ory-rel_y, 0 );		
		g.setClip(X_clip, Y_clip, W_clip, H_clip);
		orx += largeur;
	}
}

} // FIN DE LA CLASSE

// FIN DU FICHIER //
