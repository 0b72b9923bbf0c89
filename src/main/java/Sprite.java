import javax.microedition.lcdui.Graphics;

public class Sprite extends Variables
{
	//variables publiques
	public int m_SpriteX=0;
	public int m_SpriteY=0;
	public int nb_Bomb=0;					//nombre de bombes posees
	public int m_Puissance;					//puissance des bombes
	public int m_Type;						//type de sprite
	public boolean m_Mort=false;			//true si le sprite est mort
	public boolean m_Ordi=false;				//true si le sprite est controle par l'ordinateur
	
	private int m_Dir=1;					//direction du sprite
	private int m_Compte=0;					//regle la vitesse de l'animation
	private int m_Num;
	/**
	 * Cell of the last bomb this sprite dropped, so it can walk off it; 15 means none and must lie
	 * outside the board so the check in IsPossibleDir never overlaps it.
	 */
	private int m_BombI=15;
	private int m_BombJ=15;
	private int max_Bomb;					//nombre de bombe autorise
	private int m_Maladie;     				//Gere si le sprite est malade ou non
	private int m_Bouclier;					//Gere si il a un bouclier
	private long m_TempsBomb=0;
	private long m_MaladieTemps;
	private long m_Invincible;
	private boolean m_Pousse;
	private boolean m_Move=false;
	private int m_OldPosX;					//position precedente, sert a detecter un ordi bloque
	private int m_OldPosY;
	private long m_TempsCible;
	private int m_Cible;
	private int[] m_Liste=new int[4];
		   
	public Sprite(int num,int type,boolean ordi)
	{
		m_Type=type;
		m_Ordi=ordi;
		m_Num=num;
	}
	
	public void Initialise(int posI,int posJ)
	{
		m_Dir=DOWN;
		m_Move=false;
		m_Mort=false;
		m_Compte=0;
		nb_Bomb=0;
		m_TempsBomb=0L;
		m_BombI=15;
		m_BombJ=15;

		if((g_Niv.m_Type==3)||(g_Niv.m_Type==6))
		{
			m_Puissance=6;
			max_Bomb=8;
			m_Pousse=true;
		}
		else
		{
			m_Puissance=2;
			max_Bomb=1;
			m_Pousse=false;
		}
	
		m_Invincible=0;
		m_Maladie=0;
		m_Bouclier=0;
		// Backdated by 30000 ms so ManageSprite clears m_Maladie on the first tick; on level type
		// 5 reinfection then fires after 35000-30000 = 5000 ms.
		m_MaladieTemps=System.currentTimeMillis()-30000;
				
		InitPosition(posI,posJ);
	
		m_TempsCible=0L;
		m_OldPosX=m_SpriteX;
		m_OldPosY=m_SpriteY;
	}

	public void Action(int posI,int posJ)					
	//pose une bombe en (posI,posJ) selon le nombre maximum de bombe le sprite
	{
		// At least 200 ms between two bombs.
		if((m_Mort)||(System.currentTimeMillis()-m_TempsBomb<200)) return;
		
		// -1 means the sprite's own cell; with 18 px cells, x=40 gives cell 2.
		if(posI==-1) posI=m_SpriteX/SIZ_ELT;
		if(posJ==-1) posJ=m_SpriteY/SIZ_ELT;
		
		int puissance;
		int maxbomb;
		
		// Shield 5 gives power 6 and 8 bombs without changing m_Puissance or max_Bomb.
		if(m_Bouclier==5)
		{
			puissance=6;
			maxbomb=8;
		}
		else
		{
			puissance=m_Puissance;
			maxbomb=max_Bomb;
		}
		
		//qu'il n'y ai pas de bombe et que le nombre max soit respecter
		if((g_Niv.m_Plateau[posI][posJ]==0)&&(nb_Bomb<maxbomb)) 
		{
			// Diseases 4, 5 and 6 change the fourth argument; 6 also forces power 1.
			if(m_Maladie==4)
				g_Stage.PoseBombe(posI,posJ,m_Num,0,puissance);
			else if(m_Maladie==5)
				g_Stage.PoseBombe(posI,posJ,m_Num,2,puissance);
			else if(m_Maladie==6)
				g_Stage.PoseBombe(posI,posJ,m_Num,1,1);
			else
			{
				g_Stage.PoseBombe(posI,posJ,m_Num,1,puissance);
			}
			nb_Bomb++;
			m_BombI=posI;
			m_BombJ=posJ;
			m_TempsBomb=System.currentTimeMillis();
		}
	}
				
	public void Draw(Graphics g)
	{
		// clipRect only narrows the clip, so the caller's clip is saved here and restored after
		// each piece.
		int X_clip=g.getClipX();		//on memorise le clip
		int Y_clip=g.getClipY();		//graphique de depart
		int W_clip=g.getClipWidth();
		int H_clip=g.getClipHeight();
		// The death animation runs 45 frames (m_Compte 0..44, reset at death), rising 2 px per
		// frame, then nothing is drawn.
		if((m_Mort)&&(m_Compte>44)) return;
		m_Compte=(m_Compte+1)%127;

		if(m_Mort)
		{
			int X=SIZ_BORDL+m_SpriteX-SPRITE_X;
			int Y=SIZ_BORDH+m_SpriteY-SPRITE_Y-(MORT_H-SPRITE_D)-2*m_Compte;
			g.clipRect(X,Y,SPRITE_D,MORT_H);
			// The death sheet holds 5 sprite types per row.
			X-=(m_Type%5)*SPRITE_D;
			Y-=(m_Type/5)*MORT_H;
			g.drawImage(g_Stage.m_bmpMort,X,Y,0);

			g.setClip(X_clip,Y_clip,W_clip,H_clip);
			return;
		}
		int X=SIZ_BORDL+m_SpriteX-SPRITE_X;
		int Y=SIZ_BORDH+m_SpriteY-SPRITE_Y;
		g.clipRect(X,Y,SPRITE_D,SPRITE_D);

		int x;
		int y=SPRITE_D*m_Dir;
		if (m_Type==9)
		{
			// Type 9 always cycles 3 frames, each held 3 ticks, even when standing.
			x=SPRITE_D*((m_Compte%9)/3);
			y=SPRITE_D*m_Dir;
		}
		else if ((!m_Move)&&(m_Maladie!=8)&&(m_Type!=4))
		{
			x=0;
			y=SPRITE_D*m_Dir;
			m_Compte=4;
		}
		else
		{
			// Animation du sprite
			x=SPRITE_D*((m_Compte%16)/4);
			y=SPRITE_D*m_Dir;
		}
				
		g.drawImage(g_Stage.m_bmpSprite[m_Num],X-x,Y-y,0);
		g.setClip(X_clip,Y_clip,W_clip,H_clip);
		///afficher la maladie si le sprite en a une
		if(m_Maladie!=0)
		{
			X=SIZ_BORDL+m_SpriteX-SPRITE_X;
			Y=SIZ_BORDH+m_SpriteY-SPRITE_D/2-SIZ_ELT;
			g.clipRect(X,Y,SIZ_ELT,SIZ_ELT);
			g.drawImage(g_Stage.m_bmpBlocs,X-5*SIZ_ELT,Y-SIZ_ELT,0);
			g.setClip(X_clip,Y_clip,W_clip,H_clip);
		}
		///afficher le bouclier si il en a un
		if(m_Bouclier!=0)
		{
			X=SIZ_BORDL+m_SpriteX-SPRITE_X-(BOUCLIER_L-SPRITE_D)/2;
			Y=SIZ_BORDH+m_SpriteY-SPRITE_Y-(BOUCLIER_H-SPRITE_D)/2;
			g.clipRect(X,Y,BOUCLIER_L,BOUCLIER_H);
			x=(m_Bouclier-1)*BOUCLIER_L;
			y=2*SIZ_ELT;
			g.drawImage(g_Stage.m_bmpBlocs,X-x,Y-y,0);
			g.setClip(X_clip,Y_clip,W_clip,H_clip);
		}
		// Cleared every frame, so the walk animation plays only if Move ran since the previous
		// Draw.
		m_Move=false;
	}

	/**
	 * Tries the full step, then each axis alone, then sidesteps of 1 to 9 px across the axis, so a
	 * sprite slides round block corners. Direction codes: 0 up, 1 down, 2 left, 3 right.
	 */
	public void Deplacement(int Direction,int DecalX,int DecalY)						//autorise les deplacement du sprite
	{
		final int ESSAI=10;
		
		if(m_Mort) return;


		///deplacement nul
		if((DecalX==0)&&(DecalY==0))
		{
			Tourne(Direction);
			return;
		}

		///dans le if suivant la methode isPossibleDir ne renvoi true que si toutes les
		///cases pour la position voulu ne contiennent pas de bloc ou autre objet..
		if(IsPossibleDir(DecalX,DecalY))
		{
			Move(Direction,DecalX,DecalY);
			return;
		}
		
		///position impossible, essai selon un seul axe
		if(IsPossibleDir(DecalX,0)&&(DecalX!=0))
		{
			int Dir=(DecalX>0)?RIGHT:LEFT;
			Move(Dir,DecalX,0);
			return;
		}
		
		if(IsPossibleDir(0,DecalY)&&(DecalY!=0))
		{
			int Dir=(DecalY>0)?DOWN:UP;
			Move(Dir,0,DecalY);
			return;
		}

		int i=1;
		///position impossible, essai selon un seul axe mais en tenant compte d'un deplacelemt possible
		do
		{
			if((DecalX==0)&&(IsPossibleDir(i,DecalY)))
			{
				Move(Direction,i,DecalY);
				return;
			}
			if((DecalX==0)&&(IsPossibleDir(-i,DecalY)))
			{
				Move(Direction,-i,DecalY);
				return;
			}
			if((DecalY==0)&&(IsPossibleDir(DecalX,i)))
			{
				Move(Direction,DecalX,i);
				return;
			}
			if((DecalY==0)&&(IsPossibleDir(DecalX,-i)))
			{
				Move(Direction,DecalX,-i);						
				return;
			}
		} while(++i<ESSAI);
		///aucun deplacment possible, tourne juste le sprite
		Tourne(Direction);
	}

	/**
	 * Besides answering, this may push a blocking value-3 cell and may clear m_BombI/m_BombJ.
	 */
	private boolean IsPossibleDir(int DecalX,int DecalY)		//renvoie true si la destination du
																//sprite est possible
	{	
	
		int NewPosX=m_SpriteX+DecalX,NewPosY=m_SpriteY+DecalY;

		///construction du rectangle du sprite qui se deplace
		Rectangle RC=new Rectangle(NewPosX-SPRECT_X,NewPosY-SPRECT_Y,SPRECT_L,SPRECT_H);

		// X is bounded by NB_LINE and Y by NB_COL, matching m_Plateau[i][j].
		if(RC.x<0) return false;
		if(RC.x+RC.width>NB_LINE*SIZ_ELT) return false;

		if(RC.y<0) return false;
		if(RC.y+RC.height>NB_COL*SIZ_ELT) return false;

		int posI=NewPosX/SIZ_ELT;
		int posJ=NewPosY/SIZ_ELT;

		///Boucle traitant les 9 cases les plus proches en comptant le sprite au centre
		for(int i=Math.max(posI-1,0);i<Math.min(posI+2,NB_LINE);i++)
		for(int j=Math.max(posJ-1,0);j<Math.min(posJ+2,NB_COL);j++)
		{
			// Cells with both indices odd always block, whatever m_Plateau holds.
			if((i%2==1)&&(j%2==1)) 
			{
				Rectangle SC=new Rectangle(i*SIZ_ELT,j*SIZ_ELT,SIZ_ELT,SIZ_ELT);
				if(SC.intersects(RC)) return false;
			}
			else if ((g_Niv.m_Plateau[i][j]==4)&&(m_Bouclier!=4))
			{
				Rectangle SC=new Rectangle(i*SIZ_ELT,j*SIZ_ELT,SIZ_ELT,SIZ_ELT);
				if(SC.intersects(RC)) return false;
			}
			else if (g_Niv.m_Plateau[i][j]==3)
			{
				// A value-3 cell blocks unless it is this sprite's last bomb cell.
				if((i!=m_BombI)||(j!=m_BombJ))
				{
					Rectangle SC=new Rectangle(i*SIZ_ELT,j*SIZ_ELT,SIZ_ELT,SIZ_ELT);
					if(SC.intersects(RC)) 
					{
						// The push uses m_Dir, the facing before this move is applied.
						if(m_Pousse)
							g_Stage.PousseBombe(i,j,m_Dir);
						return false;
					}
				}
			}
		}
		
		// Once the sprite's box stops overlapping the last-bomb cell, the exemption is dropped
		// (15,15), so the sprite cannot walk back onto that bomb.
		Rectangle SC=new Rectangle(m_BombI*SIZ_ELT,m_BombJ*SIZ_ELT,SIZ_ELT,SIZ_ELT);
		if(!SC.intersects(RC)) 
		{
			m_BombI=15;
			m_BombJ=15;
		}

		return true;
	}

	private void Tourne(int DirectionSprite)		//tourne le sprite selon son parametre
	{
		m_Dir=DirectionSprite;
	}

	private void Move(int DirectionSprite,int DecalX,int	DecalY)		//deplace le sprite selon une
																			//longueur pour un axe du sprite
	{
		m_Dir=DirectionSprite;
		m_Move=true;
		m_SpriteY+=DecalY;
		m_SpriteX+=DecalX;
	}

	private void InitPosition(int InitPosX,int InitPosY)	//initialise la position du sprite
	{
		// Positions are cell centres: cell 3 with 18 px cells gives 63.
		m_SpriteX=InitPosX*SIZ_ELT+SIZ_ELT/2;
		m_SpriteY=InitPosY*SIZ_ELT+SIZ_ELT/2;
	}
	
	private void DisperseBonus()
	{
		int pos[]=new int[2];
		
		// Scatters what was gained above 1 bomb and power 2, plus the push: max_Bomb 4 and power 5
		// give 3+3 items.
		for(int i=0;i<max_Bomb-1;i++)
		{
			GetFreePos(pos);
			g_Niv.m_Plateau[pos[0]][pos[1]]=6;
			g_Niv.m_Bonus[pos[0]][pos[1]]=1;
		}
				
		for(int i=0;i<m_Puissance-2;i++)
		{
			GetFreePos(pos);
			g_Niv.m_Plateau[pos[0]][pos[1]]=6;
			g_Niv.m_Bonus[pos[0]][pos[1]]=2;
		}
		
		if(m_Pousse)
		{
			GetFreePos(pos);
			g_Niv.m_Plateau[pos[0]][pos[1]]=6;
			g_Niv.m_Bonus[pos[0]][pos[1]]=3;
		}
	}
	
	/**
	 * Picks only cells 0..12 and repeats until it draws a value-0 cell.
	 */
	private void GetFreePos(int pos[])
	{
		int PosI,PosJ;
		do
		{
			PosI=random(NB_LINE);
			PosJ=random(NB_COL);
		} while(g_Niv.m_Plateau[PosI][PosJ]!=0);
		
		pos[0]=PosI;
		pos[1]=PosJ;
	}
	
	/*********************************************************************************/
	/**		MANAGE ORDI
	/*********************************************************************************/
	
	private void ManageOrdi()			//gestion des deplacements ordi
	{
		final int TEMPS_CIBLE=5000;
		
		int PAS=GetPas(); //variable qui sert a animer les deplacements. Augmente la vitesse.

		int CaseX=m_SpriteX/SIZ_ELT;
		int CaseY=m_SpriteY/SIZ_ELT;
		// Every 5 s re-pick the target and a new random order of the four directions; the inner
		// loop redraws until m_Liste is a permutation of 0..3.
		if(System.currentTimeMillis()-m_TempsCible>TEMPS_CIBLE)
		{
			int DistMin=5000;
			int Direc=0;
			int Essai;
			for(int i=0;i<4;i++)
			{
				Essai=0;
				while(Essai==0)
				{
					Essai=1;
					Direc=random(4);
					for(int j=0;j<i;j++) if(Direc==m_Liste[j]) Essai=0;
				}
				m_Liste[i]=Direc;
			}
			
			//RECHERCHE CIBLE LA PLUS PROCHE
			m_Cible=0;
			// Two times in three, aim at the nearest living other sprite by Manhattan distance,
			// ignoring any within 30 px; the search starts at index 1 and m_Cible stays 0 if none
			// qualifies.
			if(random(3)!=0)
			{
			    for(int i=1;i<g_Stage.nb_Sprite;i++)
			    {
    				if((i!=m_Num)&&(!g_Stage.m_Sprite[i].m_Mort))
    				{
    					int Dist=Math.abs(g_Stage.m_Sprite[i].m_SpriteX-m_SpriteX)+Math.abs(g_Stage.m_Sprite[i].m_SpriteY-m_SpriteY);
    					if((DistMin>Dist)&&(Dist>30)) {DistMin=Dist;m_Cible=i;}						
    				}
			    }
			}
			else
			{
				m_Cible=random(g_Stage.nb_Sprite);
				// Step past itself, wrapping to 0 at the end.
				if(m_Cible==m_Num) m_Cible=(m_Cible+1)%g_Stage.nb_Sprite;
			}
			
			m_TempsCible=System.currentTimeMillis();
		}

		///Si le sprite est affecte par la maladie 8, son deplacement se fait en ligne droite
		if((m_Maladie==8)&&(m_Dir==UP)) Deplacement(UP,0,-PAS);
		if((m_Maladie==8)&&(m_Dir==DOWN)) Deplacement(DOWN,0,PAS);
		if((m_Maladie==8)&&(m_Dir==LEFT)) Deplacement(LEFT,-PAS,0);
		if((m_Maladie==8)&&(m_Dir==RIGHT)) Deplacement(RIGHT,PAS,0);

		int OrdiGoal[]=new int[2];
		///Si la position est sure, on deplace le sprite vers la cible

		if(IsSafePosition(CaseX,CaseY))
		{
			MoveToCible(OrdiGoal);
		}
		///sinon, on genere le chemin a suivre pour survivre
		else if(!FindSafePosition(CaseX,CaseY,m_Liste,true,OrdiGoal))
		{
			FindSafePosition(CaseX,CaseY,m_Liste,false,OrdiGoal);
		}

		///si aucune case n'a ete trouvee (-1,-1), l'ordi pose une bombe
		///s'il existe une case sure pour s'en echapper, sinon il reste sur sa case

		if((OrdiGoal[0]==-1)||(OrdiGoal[1]==-1))
		{
			int NbBombMax;
			if(m_Bouclier==5)
				NbBombMax=8;
			else
				NbBombMax=max_Bomb;
				
			// A bomb is dropped only if ExistSafePosition finds an escape cell at most 2 cells
			// away on each axis.
			if((ExistSafePosition(CaseX,CaseY,m_Liste,OrdiGoal))
			  &&(nb_Bomb<NbBombMax))
			{
				Action(-1,-1);
			}
			else
			{
				OrdiGoal[0]=CaseX;
				OrdiGoal[1]=CaseY;
			}
		}
		int GoalX=OrdiGoal[0]*SIZ_ELT+SIZ_ELT/2;
		int GoalY=OrdiGoal[1]*SIZ_ELT+SIZ_ELT/2;
		int sx=GoalX-m_SpriteX;
		int sy=GoalY-m_SpriteY;
		// Each step is capped at PAS so the sprite stops on the cell centre: sx=3, PAS=4 moves 3.
		if(sy<0||((m_Maladie==8)&&(m_Dir==UP)))Deplacement(UP,0,-Math.min(-sy,PAS));
		if(sy>0||((m_Maladie==8)&&(m_Dir==DOWN)))Deplacement(DOWN,0,Math.min(sy,PAS));
		if(sx<0||((m_Maladie==8)&&(m_Dir==LEFT)))Deplacement(LEFT,-Math.min(-sx,PAS),0);
		if(sx>0||((m_Maladie==8)&&(m_Dir==RIGHT)))Deplacement(RIGHT,Math.min(sx,PAS),0);
		
		// m_OldPosX/Y were saved by ManageSprite before this call; if the sprite did not move and
		// stands in danger, the re-pick is brought 5 s forward, so the next tick picks a new plan.
		if((m_OldPosX==m_SpriteX)&&(m_OldPosY==m_SpriteY)&&(!IsSafePosition(m_SpriteX/SIZ_ELT,m_SpriteY/SIZ_ELT)))
		{
			m_TempsCible-=TEMPS_CIBLE;
		}
	}
	
	/**
	 * One cell toward the target, vertical axis first; GetPas acts as a dead zone. The cell must
	 * be 0, or 6 without bonus 5, and safe; otherwise (-1,-1).
	 */
	private void MoveToCible(int OrdiGoal[])
	{
		int ToutdroitX=m_SpriteX/SIZ_ELT;
		int ToutdroitY=m_SpriteY/SIZ_ELT;
		if(!(g_Stage.m_Sprite[m_Cible].m_SpriteY-m_SpriteY<-GetPas()))
		{
			if((g_Stage.m_Sprite[m_Cible].m_SpriteY-m_SpriteY)>GetPas())
				if(ToutdroitY<NB_COL-1)
					if((g_Niv.m_Plateau[ToutdroitX][ToutdroitY+1]==0)||((g_Niv.m_Plateau[ToutdroitX][ToutdroitY+1]==6)&&(g_Niv.m_Bonus[ToutdroitX][ToutdroitY+1]!=5)))
						if(IsSafePosition(ToutdroitX,ToutdroitY+1))
					{
						OrdiGoal[0]=ToutdroitX;
						OrdiGoal[1]=ToutdroitY+1;
						return;
					}
		}
		else if(ToutdroitY>0)
			if((g_Niv.m_Plateau[ToutdroitX][ToutdroitY-1]==0)||((g_Niv.m_Plateau[ToutdroitX][ToutdroitY-1]==6)&&(g_Niv.m_Bonus[ToutdroitX][ToutdroitY-1]!=5)))
				if(IsSafePosition(ToutdroitX,ToutdroitY-1))
			{
				OrdiGoal[0]=ToutdroitX;
				OrdiGoal[1]=ToutdroitY-1;
				return;
			}

		if(!(g_Stage.m_Sprite[m_Cible].m_SpriteX-m_SpriteX<-GetPas()))
		{
			if((g_Stage.m_Sprite[m_Cible].m_SpriteX-m_SpriteX)>GetPas())
				if(ToutdroitX<NB_LINE-1)
					if((g_Niv.m_Plateau[ToutdroitX+1][ToutdroitY]==0)||((g_Niv.m_Plateau[ToutdroitX+1][ToutdroitY]==6)&&(g_Niv.m_Bonus[ToutdroitX+1][ToutdroitY]!=5)))
						if(IsSafePosition(ToutdroitX+1,ToutdroitY))
					{
						OrdiGoal[0]=ToutdroitX+1;
						OrdiGoal[1]=ToutdroitY;
						return;
					}
		}
		else if(ToutdroitX>0)
			if((g_Niv.m_Plateau[ToutdroitX-1][ToutdroitY]==0)||((g_Niv.m_Plateau[ToutdroitX-1][ToutdroitY]==6)&&(g_Niv.m_Bonus[ToutdroitX-1][ToutdroitY]!=5)))
				if(IsSafePosition(ToutdroitX-1,ToutdroitY))
			{
				OrdiGoal[0]=ToutdroitX-1;
				OrdiGoal[1]=ToutdroitY;
				return;
			}
			
		OrdiGoal[0]=-1;
		OrdiGoal[1]=-1;
	}
	
	/**
	 * A cell is unsafe when it shares a row or column with an active bomb within that bomb's power
	 * and no 1 or 4 cell lies between; the bomb's own cell counts as unsafe.
	 */
	public boolean IsSafePosition(int x,int y)
	{			
		boolean Solution=true;
		
		for(int i=0;i<g_Stage.nb_Bomb;i++)
		{
			if(g_Stage.m_Bombe[i].m_Used==true)
			{
				int px=g_Stage.m_Bombe[i].m_PosI;
				int py=g_Stage.m_Bombe[i].m_PosJ;
				int portee=g_Stage.m_Bombe[i].m_Puissance;
				if(px==x)
				{
					Solution=false;
					if(Math.abs(py-y)>portee)
						Solution=true;
					else
					{
						for(int j=Math.min(py,y);j<=Math.max(py,y);j++)
							if((g_Niv.m_Plateau[x][j]==1)||(g_Niv.m_Plateau[x][j]==4))
							{
								Solution=true;
								break;
							}
					}
				}
				else if(py==y)
				{
					Solution=false;
					if(Math.abs(px-x)>portee)
						Solution=true;
					else
					{
						for(int j=Math.min(px,x);j<=Math.max(px,x);j++)
							if((g_Niv.m_Plateau[j][y]==1)||(g_Niv.m_Plateau[j][y]==4))
							{
								Solution=true;
								break;
							}
					}
				}
				if(Solution==false) return Solution;	//la case est toucher
			}
		}
		
		return Solution;
	}
	
	public boolean FindSafePosition(int DepX,int DepY,int Liste[],boolean IsOneBomb,int OrdiGoal[])
	{
		int CurrentPosX=0,CurrentPosY=0;
		int OrdiHead=0,OrdiQueue=0;
		// Breadth-first search from the start cell in the order given by Liste; it stops at the
		// first safe neighbour, one of the nearest by steps. Each cell is queued once, so 100
		// slots must cover all reachable cells.
		int[][] OrdiList=new int[100][2];
		OrdiList[0][0]=DepX;
		OrdiList[0][1]=DepY;
		OrdiQueue++;
		while(OrdiHead!=OrdiQueue)
		{
			CurrentPosX=OrdiList[OrdiHead][0];
			CurrentPosY=OrdiList[OrdiHead][1];
			for(int j=0;j<4;j++)
			{
				if((Liste[j]==UP)&&(CurrentPosY>0))
				{
					// With IsOneBomb true, value-6 cells holding bonus 5 are not entered.
					if(((g_Niv.m_Plateau[CurrentPosX][CurrentPosY-1]==0)||((g_Niv.m_Plateau[CurrentPosX][CurrentPosY-1]==6)&&((!IsOneBomb)||(g_Niv.m_Bonus[CurrentPosX][CurrentPosY-1]!=5))))
						&&(!ExistPos(OrdiList,OrdiQueue,CurrentPosX,CurrentPosY-1)))
					{
						OrdiList[OrdiQueue][0]=CurrentPosX;
						OrdiList[OrdiQueue][1]=CurrentPosY-1;
						if(IsSafePosition(CurrentPosX,CurrentPosY-1))
						{
							OrdiGoal[0]=CurrentPosX;
							OrdiGoal[1]=CurrentPosY-1;
							return true;
						}
						OrdiQueue++;
					}
				}
				else if((Liste[j]==DOWN)&&(CurrentPosY<NB_COL-1))
				{
					if(((g_Niv.m_Plateau[CurrentPosX][CurrentPosY+1]==0)||((g_Niv.m_Plateau[CurrentPosX][CurrentPosY+1]==6)&&((!IsOneBomb)||(g_Niv.m_Bonus[CurrentPosX][CurrentPosY+1]!=5))))
						&&(!ExistPos(OrdiList,OrdiQueue,CurrentPosX,CurrentPosY+1)))
					{
						OrdiList[OrdiQueue][0]=CurrentPosX;
						OrdiList[OrdiQueue][1]=CurrentPosY+1;
						if(IsSafePosition(CurrentPosX,CurrentPosY+1))
						{
							OrdiGoal[0]=CurrentPosX;
							OrdiGoal[1]=CurrentPosY+1;
							return true;
						}
						OrdiQueue++;
					}
				}
				else if((Liste[j]==LEFT)&&(CurrentPosX>0))
				{
					if(((g_Niv.m_Plateau[CurrentPosX-1][CurrentPosY]==0)||((g_Niv.m_Plateau[CurrentPosX-1][CurrentPosY]==6)&&((!IsOneBomb)||(g_Niv.m_Bonus[CurrentPosX-1][CurrentPosY]!=5))))
						&&(!ExistPos(OrdiList,OrdiQueue,CurrentPosX-1,CurrentPosY)))
					{
						OrdiList[OrdiQueue][0]=CurrentPosX-1;
						OrdiList[OrdiQueue][1]=CurrentPosY;
						if(IsSafePosition(CurrentPosX-1,CurrentPosY))
						{
							OrdiGoal[0]=CurrentPosX-1;
							OrdiGoal[1]=CurrentPosY;
							return true;
						}
						OrdiQueue++;
					}
				}
				else if((Liste[j]==RIGHT)&&(CurrentPosX<NB_LINE-1))
				{
					if(((g_Niv.m_Plateau[CurrentPosX+1][CurrentPosY]==0)||((g_Niv.m_Plateau[CurrentPosX+1][CurrentPosY]==6)&&((!IsOneBomb)||(g_Niv.m_Bonus[CurrentPosX+1][CurrentPosY]!=5))))
						&&(!ExistPos(OrdiList,OrdiQueue,CurrentPosX+1,CurrentPosY)))
					{
						OrdiList[OrdiQueue][0]=CurrentPosX+1;
						OrdiList[OrdiQueue][1]=CurrentPosY;
						if(IsSafePosition(CurrentPosX+1,CurrentPosY))
						{
							OrdiGoal[0]=CurrentPosX+1;
							OrdiGoal[1]=CurrentPosY;
							return true;
						}
						OrdiQueue++;
					}
				}
			}
			OrdiHead++;
		}
		
		// No safe cell found: aim at a value-3 cell next to the last cell dequeued, else stay on
		// the start cell; false either way.
		if((CurrentPosY>0)&&(g_Niv.m_Plateau[CurrentPosX][CurrentPosY-1]==3))	//UP
		{
			OrdiGoal[0]=CurrentPosX;
			OrdiGoal[1]=CurrentPosY-1;
			return false;
		}
		
		if((CurrentPosY<NB_COL-1)&&(g_Niv.m_Plateau[CurrentPosX][CurrentPosY+1]==3))	//DOWN
		{
			OrdiGoal[0]=CurrentPosX;
			OrdiGoal[1]=CurrentPosY+1;
			return false;
		}
		
		if((CurrentPosX>0)&&(g_Niv.m_Plateau[CurrentPosX-1][CurrentPosY]==3))	//LEFT
		{
			OrdiGoal[0]=CurrentPosX-1;
			OrdiGoal[1]=CurrentPosY;
			return false;
		}
		if((CurrentPosX<NB_LINE-1)&&(g_Niv.m_Plateau[CurrentPosX+1][CurrentPosY]==3))	//RIGHT
		{
			OrdiGoal[0]=CurrentPosX+1;
			OrdiGoal[1]=CurrentPosY;
			return false;
		}
		OrdiGoal[0]=DepX;
		OrdiGoal[1]=DepY;
		return false;
	}
	
	private boolean ExistSafePosition(int BombeX,int BombeY,int[] Liste,int[] OrdiGoal)
	{
		// Places a temporary bomb, searches for an escape, deletes it and restores the saved cell
		// value, so the board is left as it was.
		int SavePos=g_Niv.m_Plateau[BombeX][BombeY];
		boolean Solution;

		int Puissance;
		if(m_Bouclier==5)
			Puissance=6;
		else
			Puissance=m_Puissance;
		
		g_Stage.PoseBombe(BombeX,BombeY,m_Num,0,Puissance);
		Solution=FindSafePosition(BombeX,BombeY,Liste,true,OrdiGoal);
		g_Stage.DeleteBombe(BombeX,BombeY);
		g_Niv.m_Plateau[BombeX][BombeY]=SavePos;

		if((OrdiGoal[0]==-1)||(OrdiGoal[1]==-1) //si FindSafePosition n'a pas abouti ou a abouti mais pas a une case a distance maximale (2 blocs sur un axe droit)
			||(Math.abs(OrdiGoal[0]-BombeX)>2)||(Math.abs(OrdiGoal[1]-BombeY)>2))
		{
			OrdiGoal[0]=BombeX;					//on definit la case goal comme etant celle ou l'ordi se trouve
			OrdiGoal[1]=BombeY;
			Solution=false;						//il n'y aura pas de deplacement dans ce tour apres la bombe
		}

		return Solution;								//il pourra y avoir une survie avec un deplacement
	}
	
	private boolean ExistPos(int[][] OrdiList,int OrdiQueue,int CurrentPosX,int CurrentPosY)
	{
		for(int i=0;i<OrdiQueue;i++)
			if((OrdiList[i][0]==CurrentPosX)&&(OrdiList[i][1]==CurrentPosY))
				return true;
		return false;
	}
	
	public void ManageSprite()		///Gere la mort du sprite, les bonus et les maladies
	{
		if(m_Mort) return;
		
		// Saved before ManageOrdi moves the sprite; compared at the end of ManageOrdi.
		m_OldPosX=m_SpriteX;
		m_OldPosY=m_SpriteY;
		
		if(System.currentTimeMillis()-m_MaladieTemps>30000)
		{
			m_Maladie=0;
		}
		
		if(System.currentTimeMillis()-m_Invincible>3000)
		{
			m_Invincible=0L;
		}
		
		// Disease 3 drops bombs as fast as Action allows.
		if(m_Maladie==3)
		{
			Action(-1,-1);
		}

		int Element=g_Niv.m_Plateau[m_SpriteX/SIZ_ELT][m_SpriteY/SIZ_ELT];
		// Cells 2 and 5 kill.
		boolean Mort=((Element==2)||(Element==5));
		
		if(Mort)
		{
			if(m_Invincible==0L)
			{
				// A shield absorbs one hit and gives 3 s of invincibility.
				if(m_Bouclier!=0)
				{
					m_Invincible=System.currentTimeMillis();
					m_Bouclier=0;
				}
				else
				{
					m_Mort=true;
					m_Compte=0;
					
					// Level types 3 and 6 start with full stats, so nothing is scattered.
					if((g_Niv.m_Type!=3)&&(g_Niv.m_Type!=6))
					{
						DisperseBonus();
					}
					return;
				}
			}
		}

		if(Element==6)				//s'il passe sur un bonus, il le mange
		{
			final int BONUS_MAX=8;
			final int PUISS_MAX=6;
		    int Bonus=g_Niv.m_Bonus[m_SpriteX/SIZ_ELT][m_SpriteY/SIZ_ELT]; 
			if((Bonus==1)&&(max_Bomb<BONUS_MAX)) max_Bomb++;
			else if((Bonus==2)&&(m_Puissance<PUISS_MAX)) m_Puissance++;
			else if((Bonus==3)) m_Pousse=true;
			else if((Bonus==4))
			{
				// Shield 3 cures and also blocks new diseases below.
				m_Bouclier=random(5)+1;
				if (m_Bouclier==3) m_Maladie=0;
			}
			else if((Bonus==5)&&(m_Bouclier!=3))
			{
				m_Maladie=random(8)+1;
				m_MaladieTemps=System.currentTimeMillis();
			}
			g_Niv.m_Bonus[m_SpriteX/SIZ_ELT][m_SpriteY/SIZ_ELT]=0;
			g_Niv.m_Plateau[m_SpriteX/SIZ_ELT][m_SpriteY/SIZ_ELT]=0;
		}

		if( (g_Niv.m_Type==5)&&(System.currentTimeMillis()-m_MaladieTemps>35000)) 
		{
			if(m_Bouclier!=3)
			{
				m_Maladie=random(8)+1;
				m_MaladieTemps=System.currentTimeMillis();
			}
		}
		else if(m_Maladie==0)
		{
			// Touching a sick sprite copies its disease and start time, so both expire together;
			// touching a shield-3 sprite gives a random disease.
			if(m_Bouclier!=3)
				for(int Num=0;Num<g_Stage.nb_Sprite;Num++)
				{
					int IsMaladie=g_Stage.m_Sprite[Num].GetMaladie();
					if((Num!=m_Num)&&(!g_Stage.m_Sprite[Num].m_Mort)&&(g_Stage.m_Sprite[Num].GetRect().intersects(GetRect())))
					{
						if(IsMaladie!=0)
						{
							m_Maladie=IsMaladie;
							m_MaladieTemps=g_Stage.m_Sprite[Num].GetMaladieTemps();
						}
						else if(g_Stage.m_Sprite[Num].GetBouclier()==3)
						{
							m_Maladie=random(8)+1;
							m_MaladieTemps=System.currentTimeMillis();
						}
					}
				}
		}

		if(m_Ordi) ManageOrdi();
	}
	
	public Rectangle GetRect()							//precise la hitbox du sprite
	{
		// Includes the border offsets; only compare with other GetRect results.
		return new Rectangle(SIZ_BORDL+m_SpriteX-SPRITE_X,SIZ_BORDH+m_SpriteY-SPRITE_Y,SPRITE_D,SPRITE_D);
	}
	
	public int GetDir()									//envoi la direction
	{
		return m_Dir;
	}
	
	/**
	 * Pixels per tick: shield 2 gives 6, disease 1 gives 2, level type 4 on rows or columns 2 and
	 * 10 gives 2 (6 with disease 2), disease 2 gives 8, otherwise 4.
	 */
	public int GetPas()							//adapte le PAS selon les bonus
	{
		if(m_Bouclier==2)
			return 6;
		if(m_Maladie==1)
			return 2;

		int i=m_SpriteX/SIZ_ELT;
		int j=m_SpriteY/SIZ_ELT;

		if((g_Niv.m_Type==4)&&((i==2)||(j==2)||(i==10)||(j==10)))
		{
			if(m_Maladie==2)
				return 6;
			else
				return 2;
		}
		else if(m_Maladie==2)
			return 8;
		else
			return 4;
	}
	
	public int GetMaladie()
	{
		return m_Maladie;
	}
	
	public long GetMaladieTemps()
	{
		return m_MaladieTemps;
	}
	
	public int GetBouclier()
	{
		return m_Bouclier;
	}
}
