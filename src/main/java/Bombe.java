/*
 * Runs one bomb on the board g_Niv.m_Plateau, from placement through a timed fuse and optional
 * sliding to a cross-shaped blast and its cleanup. Create stamps the cell and arms the bomb. Each
 * Draw call advances m_Compte by one frame, moves a pushed bomb and draws it, and calls Explose
 * once the fuse runs out or the bomb slides onto a flame cell. Explose runs ManageBombe, which
 * writes flame cells into the board and records them in m_liste; Draw then animates those cells
 * and clears them after 30 more frames. Cells at 0 and 2 let flames and slides through, 1 stops a
 * flame, 3 marks a bomb and chains its explosion, and 4 and 6 end a flame arm.
 */
import javax.microedition.lcdui.Graphics;

public class Bombe extends Variables
{ 
	/**
	 * m_Used marks the slot as live from Create until cleanup or Delete; m_Explose switches Draw
	 * from the fuse branch to the blast branch.
	 */
	boolean	m_Used, m_Explose;
	char[]	m_Buffer;
	int		m_PosI, m_PosJ;
	int		m_Puissance;
	/**
	 * Pixel offset from the cell at m_PosI, m_PosJ while sliding; it returns to 0 each time it
	 * reaches a full cell and the cell index moves.
	 */
	private int		m_PosX;
	private int		m_PosY;

	/**
	 * Fuse speed: 0 gives a 100-frame fuse, 1 gives 50, and any other value 25.
	 */
	private int 	m_Vitesse = 0;
	private int 	m_Pousse;
	/**
	 * Frame counter advanced once per Draw; Explose and the end of the blast reset it to 0.
	 */
	private int 	m_Compte;
	/**
	 * Index into g_Stage.m_Sprite of the owner; negative values draw the generic bomb image, and
	 * -1 first plays a flame intro.
	 */
	private int 	m_Sprite = 0;
	/**
	 * Flame cells from the last ManageBombe: column 0 is i, 1 is j, 2 the direction (0 up, 1 down,
	 * 2 left, 3 right, plus 4 when the flame burned a 4 or 6 cell), and 3 is 1 for a tip. Each
	 * direction adds at most m_Puissance rows, so the 24 rows cover a reach of up to 6.
	 */
	private int [][]m_liste;
	/**
	 * Count of valid m_liste rows; it is -1 after Create, so loops over it do nothing before an
	 * explosion.
	 */
	private int		nb_elt;

	public Bombe()
	{
		m_PosI = 0;
		m_PosJ = 0;
		m_Used = false;
		m_Explose = false;
	}

	public void Create(int posi, int posj, int snum, int vit, int puis)
	{
		m_Compte = 0;
		m_Sprite = snum;
		m_Vitesse = vit;
		m_Puissance = puis;
		m_PosI = posi;
		m_PosJ = posj;
		m_PosX = 0;
		m_PosY = 0;
		m_Used = true;
		m_Explose = false;
		// -1 means not pushed; UP and DOWN move along j, LEFT and RIGHT along i.
		m_Pousse = -1;
		nb_elt = -1;

		// Stamping 3 makes other bombs' blasts treat this cell as a bomb to chain.
		g_Niv.m_Plateau[posi][posj] = 3;

		m_liste = new int[24][4];
	}

	public void Draw(Graphics g)
	{
		// Incremented before any branch, so the first Draw after Create or Explose sees m_Compte
		// 1.
		m_Compte++;

		// The current clip is saved because clipRect only narrows it; every drawing below restores
		// it with setClip so the next tile isn't cut to the previous one.
		int x1 = g.getClipX();
		int y1 = g.getClipY();
		int w1 = g.getClipWidth();
		int h1 = g.getClipHeight();

		// The intro uses column m_Compte/2 of flame row 8, so frames 1 to 15 show columns 0 to 7.
		// At 15 the sprite becomes -2 and the counter carries on, so the fuse starts counting from
		// 16.
		if ((m_Sprite == -1) && (m_Compte < 16))
		{
			int x = SIZ_BORDL + m_PosI * SIZ_ELT;
			int y = SIZ_BORDH + m_PosJ * SIZ_ELT + 3;
			g.clipRect(x, y, SIZ_ELT, SIZ_ELT);
			int rel_x = (m_Compte/2) * SIZ_ELT;
			int rel_y = 8 * SIZ_ELT;
			g.drawImage(g_Stage.m_bmpFlammes, x-rel_x, y-rel_y, 0);
			g.setClip(x1, y1, w1, h1);

			if (m_Compte == 15)
				m_Sprite = -2;
			return;
		}

		if (m_Explose == false)
		{
			int duree;
			int fno;
			// Example for speed 0: m_Compte 12 gives (12 % 35) / 5 = 2, so each of the 7 frames
			// shows for 5 calls.
			if (m_Vitesse == 0)
			{
				duree = 100;
				fno = (m_Compte % 35) / 5;
			}
			else if (m_Vitesse == 1)
			{
				duree = 50;
				fno = (m_Compte % 21) / 3;
			}
			else if (m_Vitesse == 2)
			{
				duree = 25;
				fno = m_Compte % 7;
			}
			else
			{
				duree = 25;
				fno = m_Compte % 7;
			}


			// Each frame moves a third of a cell toward the neighbour only if that cell holds 0 or
			// 2. A blocked bomb keeps its offset, and a push toward the board edge resets both
			// offsets.
			if ((m_Pousse==UP) && (m_PosJ-1>-1))
			{
				m_PosX = 0;
				if ((g_Niv.m_Plateau[m_PosI][m_PosJ-1] == 0)||(g_Niv.m_Plateau[m_PosI][m_PosJ-1] == 2))
					m_PosY -= SIZ_ELT / 3;
			}
			else if ((m_Pousse==DOWN) && (m_PosJ+1<NB_COL))
			{
				m_PosX = 0;
				if ((g_Niv.m_Plateau[m_PosI][m_PosJ+1] == 0)||(g_Niv.m_Plateau[m_PosI][m_PosJ+1] == 2))
					m_PosY += SIZ_ELT / 3;
			}
			else if ((m_Pousse==LEFT) && (m_PosI-1>-1))
			{
				m_PosY = 0;
				if ((g_Niv.m_Plateau[m_PosI-1][m_PosJ] == 0)||(g_Niv.m_Plateau[m_PosI-1][m_PosJ] == 2))
					m_PosX -= SIZ_ELT / 3;
			}
			else if ((m_Pousse==RIGHT) && (m_PosI+1<NB_LINE))
			{
				m_PosY = 0;
				if ((g_Niv.m_Plateau[m_PosI+1][m_PosJ] == 0)||(g_Niv.m_Plateau[m_PosI+1][m_PosJ] == 2))
					m_PosX += SIZ_ELT / 3;
			}
			else
			{
				m_PosX = 0;
				m_PosY = 0;
			}
			
			// The old cell is cleared before the index may change and is restamped below, so the
			// bomb leaves no stale 3 behind after crossing into the next cell.
			g_Niv.m_Plateau[m_PosI][m_PosJ] = 0;
			
			// The crossing happens when the added thirds equal a full cell exactly; for example,
			// SIZ_ELT 12 gives steps of 4 and a crossing on the third frame.
			if (m_PosY == -SIZ_ELT) {
				m_PosJ--;
				m_PosY = 0;
			}

			if (m_PosY == SIZ_ELT) {
				m_PosJ++;
				m_PosY = 0;
			}

			if (m_PosX == -SIZ_ELT) {
				m_PosI--;
				m_PosX = 0;
			}

			if (m_PosX == SIZ_ELT) {
				m_PosI++;
				m_PosX = 0;
			}

			// Sliding onto a cell holding 2 sets the bomb off at once. m_Pousse is not cleared, so
			// a pushed bomb keeps sliding cell after cell until it is blocked.
			if (g_Niv.m_Plateau[m_PosI][m_PosJ] == 2)
				Explose();
			else
				g_Niv.m_Plateau[m_PosI][m_PosJ] = 3;


			// Bomb sprites are BOMB_L wide and centred in the cell; frame fno is picked by
			// shifting sheet row SPRITE_D * 4 left under the clip.
			int x = SIZ_BORDL + m_PosI * SIZ_ELT + (SIZ_ELT-BOMB_L)/2 + m_PosX;
			int y = SIZ_BORDH + m_PosJ * SIZ_ELT + m_PosY;
			g.clipRect(x, y, BOMB_L, BOMB_H);
			int rel_x = fno * BOMB_L;
			int rel_y = SPRITE_D * 4;
			if( m_Sprite < 0 )
				g.drawImage(g_Stage.m_bmpBombe, x-rel_x, y-rel_y, 0);
			else
				g.drawImage(g_Stage.m_bmpSprite[m_Sprite], x-rel_x, y-rel_y, 0);

			g.setClip(x1, y1, w1, h1);

			// With speed 0 this fires on the call where m_Compte reaches 101.
			if (m_Compte > duree) Explose();
		}
		else
		{
			int fno;
			// Frames 1 to 7 play columns 0 to 3 once; from 8 on, columns 4 to 7 loop. For example,
			// m_Compte 13 gives 4 + (13 % 8) / 2 = 6.
			if (m_Compte < 8)
				fno = (m_Compte % 8) / 2;
			else
				fno = 4 + (m_Compte % 8) / 2;
			
			int x = SIZ_BORDL + m_PosI * SIZ_ELT;
			int y = SIZ_BORDH + m_PosJ * SIZ_ELT;

			g.clipRect(x, y, SIZ_ELT, SIZ_ELT);
			int rel_x = fno * SIZ_ELT;
			int rel_y = 0 * SIZ_ELT;
			g.drawImage(g_Stage.m_bmpFlammes, x-rel_x, y-rel_y, 0);
			g.setClip(x1, y1, w1, h1); 

			// The sheet row depends on direction. Tips use rows 1 to 4 for up, down, left and
			// right; body segments use row 5 when vertical and row 6 when horizontal. Codes 4 to 7
			// always carry the tip flag.
			for (int i=0; i<nb_elt; i++)
			{
				if((m_liste[i][2]==0) || (m_liste[i][2]==4))
				{
					if (m_liste[i][3]==1)
					{
						rel_x = fno * SIZ_ELT;
						rel_y = 1 * SIZ_ELT;
					}
					else
					{
						rel_x = fno * SIZ_ELT;
						rel_y = 5 * SIZ_ELT;
					}
				}
				else if((m_liste[i][2]==1) || (m_liste[i][2]==5))
				{
					if(m_liste[i][3]==1) 
					{
						rel_x = fno * SIZ_ELT;
						rel_y = 2 * SIZ_ELT;
					}
					else
					{
						rel_x = fno * SIZ_ELT;
						rel_y = 5 * SIZ_ELT;
					}
				}
				else if ((m_liste[i][2]==2) || (m_liste[i][2]==6))
				{
					if(m_liste[i][3]==1)
					{
						rel_x = fno * SIZ_ELT;
						rel_y = 3 * SIZ_ELT; 
					}
					else
					{
						rel_x = fno * SIZ_ELT;
						rel_y = 6 * SIZ_ELT;
					}
				}
				else if ((m_liste[i][2]==3) || (m_liste[i][2]==7))
				{
					if(m_liste[i][3]==1)
					{
						rel_x = fno * SIZ_ELT;
						rel_y = 4 * SIZ_ELT;
					}
					else
					{
					 	rel_x = fno * SIZ_ELT;
						rel_y = 6 * SIZ_ELT;
					}
				}

				
				x = SIZ_BORDL + m_liste[i][0] * SIZ_ELT;
				y = SIZ_BORDH + m_liste[i][1] * SIZ_ELT;
				g.clipRect(x, y, SIZ_ELT, SIZ_ELT);
				g.drawImage(g_Stage.m_bmpFlammes, x-rel_x, y-rel_y, 0);
				g.setClip(x1, y1, w1, h1);

				// Cells whose flame burned a 4 or 6 cell get an extra overlay from row 7 that
				// cycles through 8 columns. Cells turned into 6 show the m_Bonus tile from
				// m_bmpBlocs row 1 above the flame.
				if (m_liste[i][2] > 3)
				{
					x = SIZ_BORDL + m_liste[i][0] * SIZ_ELT;
					y = SIZ_BORDH + m_liste[i][1] * SIZ_ELT;
					g.clipRect(x, y, SIZ_ELT, SIZ_ELT);
					rel_x = ((m_Compte % 16) / 2) * SIZ_ELT;
					rel_y = 7 * SIZ_ELT;
					g.drawImage(g_Stage.m_bmpFlammes, x-rel_x, y-rel_y, 0);
					g.setClip(x1, y1, w1, h1);
				}
				else if (g_Niv.m_Plateau[m_liste[i][0]][m_liste[i][1]] == 6)
				{
					x = SIZ_BORDL + m_liste[i][0] * SIZ_ELT;
					y = SIZ_BORDH + m_liste[i][1] * SIZ_ELT;
					g.clipRect(x, y, SIZ_ELT, SIZ_ELT);
					rel_x = SIZ_ELT * (g_Niv.m_Bonus[m_liste[i][0]][m_liste[i][1]]- 1);
					rel_y = SIZ_ELT;
					g.drawImage(g_Stage.m_bmpBlocs, x-rel_x, y-rel_y, 0);
					g.setClip(x1, y1, w1, h1);
				}
			}

			// After 30 blast frames the slot is freed and the flame cells reset to 0, except cells
			// at 6, so their value stays on the board.
			if (m_Compte > 30)
			{
				m_Used = false;
				g_Niv.m_Plateau[m_PosI][m_PosJ] = 0;
				for (int i=0; i<nb_elt; i++)
				{
					if (g_Niv.m_Plateau[m_liste[i][0]][m_liste[i][1]] != 6)
						g_Niv.m_Plateau[m_liste[i][0]][m_liste[i][1]] = 0;
				}
				m_Compte = 0;
			}
		}
	}
	 
	/**
	 * ManageBombe must run before m_Compte is reset so the flame list is ready for the next Draw.
	 * The owner's nb_Bomb drops by one only when the bomb has a sprite owner.
	 */
	void Explose()
	{
		ManageBombe();

		if( m_Sprite >= 0 )
			g_Stage.m_Sprite[m_Sprite].nb_Bomb--;

		m_Compte = 0;
		m_Explose = true;
	}

	void Pousse(int pos)
	{
		m_Pousse = pos;
	}

	/**
	 * Unlike the timed cleanup in Draw, this clears every listed cell, including those at 6.
	 */
	void Delete()
	{
		m_Used = false;
		g_Niv.m_Plateau[m_PosI][m_PosJ] = 0;
		for (int i=0; i<nb_elt; i++)
		{
			g_Niv.m_Plateau[m_liste[i][0]][m_liste[i][1]] = 0;
		}
		m_Compte = 0;
	}

	/**
	 * Scans up, down, left and right in that order, filling m_liste from row 0 and setting nb_elt
	 * at the end. Cells at 0 or 2 become 2 and the scan goes on. A 4 or 6 cell is recorded and
	 * ends that arm. A 3 cell sets off that bomb through g_Stage.ExploseBombe and adds no entry. A
	 * 1 cell ends the arm with no entry.
	 */
	void ManageBombe()
	{
		int nb=0;
		// 5 matches no scan branch, so the centre is never chained again or overwritten by a
		// flame, including when the up or left scan starts on it at the board edge.
		g_Niv.m_Plateau[m_PosI][m_PosJ] = 5;

		for (int j=Math.max(m_PosJ - 1, 0); j > Math.max(m_PosJ - m_Puissance, 0) - 1; j--)
		{
			int end=0;
			// The tip flag is set only when the arm reaches its full reach, so an arm cut by the
			// board edge has no tip. Example: m_PosJ 2 with reach 3 scans j 1 and 0, and neither
			// equals -1, so both are body segments.
			if(j==m_PosJ - m_Puissance)
				end=1;
			if ((g_Niv.m_Plateau[m_PosI][j] == 0)||(g_Niv.m_Plateau[m_PosI][j] == 2))
			{
				m_liste[nb][0] = m_PosI;
				m_liste[nb][1] = j;
				m_liste[nb][2] = 0;
				m_liste[nb][3] = end;
				g_Niv.m_Plateau[m_PosI][j] = 2;
				nb++;
			}

			else if (g_Niv.m_Plateau[m_PosI][j] == 4)
			{
				// A 4 with m_Bonus 0 becomes a flame with the burn overlay (code + 4). Otherwise
				// the cell turns to 6 and keeps the plain direction code, so Draw shows the
				// m_Bonus tile there.
				if (g_Niv.m_Bonus[m_PosI][j] == 0)
				{
					m_liste[nb][0] = m_PosI;
					m_liste[nb][1] = j;
					m_liste[nb][2] = 4;
					m_liste[nb][3] = 1;
					g_Niv.m_Plateau[m_PosI][j] = 2;
					nb++;
					break;
				}
				else
				{
					m_liste[nb][0] = m_PosI;
					m_liste[nb][1] = j;
					m_liste[nb][2] = 0;
					m_liste[nb][3] = 1;
					g_Niv.m_Plateau[m_PosI][j] = 6;
					nb++;
					break;
				}
			}
			else if (g_Niv.m_Plateau[m_PosI][j] == 6)
			{
				m_liste[nb][0] = m_PosI;
				m_liste[nb][1] = j;
				m_liste[nb][2] = 4;
				m_liste[nb][3] = 1;
				g_Niv.m_Plateau[m_PosI][j] = 2;
				nb++;
				break;
			}

			else if (g_Niv.m_Plateau[m_PosI][j] == 3)
			{
				g_Stage.ExploseBombe(m_PosI, j);
				break;
			}

			else if (g_Niv.m_Plateau[m_PosI][j] == 1)
				break;


		}
		// The bounds are clamped to NB_COL, so from the last column this loop runs zero times.
		for (int j=Math.min(m_PosJ + 1, NB_COL); j < Math.min(m_PosJ + m_Puissance + 1, NB_COL); j++)
		{
			int end=0;
			if(j==m_PosJ + m_Puissance)
				end=1;
			if ((g_Niv.m_Plateau[m_PosI][j] == 0)||(g_Niv.m_Plateau[m_PosI][j] == 2))
			{
				m_liste[nb][0] = m_PosI;
				m_liste[nb][1] = j;
				m_liste[nb][2] = 1;
				m_liste[nb][3] = end;
				g_Niv.m_Plateau[m_PosI][j] = 2;
				nb++;
			}

			else if (g_Niv.m_Plateau[m_PosI][j] == 4)
			{
				if (g_Niv.m_Bonus[m_PosI][j] == 0)
				{
					m_liste[nb][0] = m_PosI;
					m_liste[nb][1] = j;
					m_liste[nb][2] = 5;
					m_liste[nb][3] = 1;
					g_Niv.m_Plateau[m_PosI][j] = 2;
					nb++;
					break;
				}
				else
				{
					m_liste[nb][0] = m_PosI;
					m_liste[nb][1] = j;
					m_liste[nb][2] = 1;
					m_liste[nb][3] = 1;
					g_Niv.m_Plateau[m_PosI][j] = 6;
					nb++;
					break;
				}
			}
			else if (g_Niv.m_Plateau[m_PosI][j] == 6)
			{
				m_liste[nb][0] = m_PosI;
				m_liste[nb][1] = j;
				m_liste[nb][2] = 5;
				m_liste[nb][3] = 1;
				g_Niv.m_Plateau[m_PosI][j] = 2;
				nb++;
				break;
			}
			else if (g_Niv.m_Plateau[m_PosI][j] == 3)
			{
				g_Stage.ExploseBombe(m_PosI, j);
				break;
			}

			else if (g_Niv.m_Plateau[m_PosI][j] == 1)
				break;
		}
		for (int i=Math.max(m_PosI - 1, 0); i > Math.max(m_PosI - m_Puissance, 0) - 1; i--)
		{
			int end=0;
			if(i==m_PosI - m_Puissance)
				end=1;
			if ((g_Niv.m_Plateau[i][m_PosJ] == 0)||(g_Niv.m_Plateau[i][m_PosJ] == 2))
			{		
				m_liste[nb][0] = i;
				m_liste[nb][1] = m_PosJ;
				m_liste[nb][2] = 2;
				m_liste[nb][3] = end;
				g_Niv.m_Plateau[i][m_PosJ] = 2;
				nb++;
			}
			else if (g_Niv.m_Plateau[i][m_PosJ] == 4)
			{
				if (g_Niv.m_Bonus[i][m_PosJ] == 0)
				{
					m_liste[nb][0] = i;
					m_liste[nb][1] = m_PosJ;
					m_liste[nb][2] = 6;
					m_liste[nb][3] = 1;
					g_Niv.m_Plateau[i][m_PosJ] = 2;
					nb++;
					break;
				}
				else
				{
					m_liste[nb][0] = i;
					m_liste[nb][1] = m_PosJ;
					m_liste[nb][2] = 2;
					m_liste[nb][3] = 1;
					g_Niv.m_Plateau[i][m_PosJ] = 6;
					nb++;
					break;
				}
			}
			else if (g_Niv.m_Plateau[i][m_PosJ] == 6)
			{
				m_liste[nb][0] = i;
				m_liste[nb][1] = m_PosJ;
				m_liste[nb][2] = 6;
				m_liste[nb][3] = 1;
				g_Niv.m_Plateau[i][m_PosJ] = 2;
				nb++;
				break;
			}
			else if (g_Niv.m_Plateau[i][m_PosJ] == 3)
			{
				g_Stage.ExploseBombe(i, m_PosJ);
				break;
			}
			else if (g_Niv.m_Plateau[i][m_PosJ] == 1)
				break;
		}
		for (int i=Math.min(m_PosI + 1, NB_LINE); i < Math.min(m_PosI + m_Puissance + 1, NB_LINE); i++)
		{
			int end=0;
			if(i==m_PosI + m_Puissance)
				end=1;
			if ((g_Niv.m_Plateau[i][m_PosJ] == 0)||(g_Niv.m_Plateau[i][m_PosJ] == 2))
			{
				m_liste[nb][0] = i;
				m_liste[nb][1] = m_PosJ;
				m_liste[nb][2] = 3;
				m_liste[nb][3] = end;
				g_Niv.m_Plateau[i][m_PosJ] = 2;
				nb++;
			}
			else if (g_Niv.m_Plateau[i][m_PosJ] == 4)
			{
				if (g_Niv.m_Bonus[i][m_PosJ] == 0)
				{
					m_liste[nb][0] = i;
					m_liste[nb][1] = m_PosJ;
					m_liste[nb][2] = 7;
					m_liste[nb][3] = 1;
					g_Niv.m_Plateau[i][m_PosJ] = 2;
					nb++;
					break;
				}
				else
				{
					m_liste[nb][0] = i;
					m_liste[nb][1] = m_PosJ;
					m_liste[nb][2] = 3;
					m_liste[nb][3] = 1;
					g_Niv.m_Plateau[i][m_PosJ] = 6;
					nb++;
					break;
				}
			}
			else if (g_Niv.m_Plateau[i][m_PosJ] == 6)
			{
				m_liste[nb][0] = i;
				m_liste[nb][1] = m_PosJ;
				m_liste[nb][2] = 7;
				m_liste[nb][3] = 1;
				g_Niv.m_Plateau[i][m_PosJ] = 2;
				nb++;
				break;
			}
			else if (g_Niv.m_Plateau[i][m_PosJ] == 3)
			{
				g_Stage.ExploseBombe(i, m_PosJ);
				break;
			}
			else if (g_Niv.m_Plateau[i][m_PosJ] == 1)
				break;
		}
		nb_elt=nb;
	}
}
