/*
 * Drives the screens of a J2ME game as a state machine held in m_Etat: intro, character choice,
 * level choice, play, and the end-of-round screens. A RenderingThread calls repaint about every 40
 * ms, and paint hands the frame to the handler for the current state. Each handler reads the key
 * flags set by keyPressed and keyReleased, may switch m_Etat, and then calls the next handler
 * directly so the new screen appears in the same frame. Menu screens are drawn once into the
 * shared off-screen image through buffer; setting buffer to null forces a rebuild. Play itself is
 * delegated to Variables.g_Stage.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Moteur extends Canvas{
	private static final long serialVersionUID = 1L;

	/**
	 * Loads every menu image before anything else. On an IOException it sets the error state and
	 * returns early, so the stage is not created and the rendering thread is never started.
	 */
	public Moteur()
	{
		try 
		{
			g_bmpAlphabet = Image.createImage("/Alphabet.png"); 
			g_bmpIntro = Image.createImage("/Intro.png"); 
			g_bmpPerso = Image.createImage("/Perso.png"); 
			g_bmpNiveaux = Image.createImage("/Niveaux.png"); 
			g_bmpBoutons = Image.createImage("/Boutons.png"); 
			g_bmpFond = Image.createImage("/Fond.png"); 
		}
		catch(IOException e)
		{
			m_Etat = -1;
			e.printStackTrace();
			return;
		}
		// Texts are French when the locale starts with "fr", English otherwise, or with no locale.
		String locale = System.getProperty("microedition.locale");
		if(locale != null && locale.startsWith("fr"))
			m_Langue = "fr";
		else
			m_Langue = "en";
		// The stage is created before the rendering thread starts, because the first repaint can
		// already reach the game states that use it.
		Variables.g_Stage.Create();
		this.setFullScreenMode(true);
		renderingThread.start();
	}
	
	public void paint(Graphics g)
	{
		// State -1 only comes from a failed image load, here or in the reload paths of ChoixNiveau
		// and DessineVictoire.
		if(m_Etat == -1)
			g.drawString("error loading img",0,0,Graphics.TOP | Graphics.LEFT);
		else if(m_Etat == INTRO || ANNULER)
			DessineIntro(g);
		else if(m_Etat == PERSO)
			ChoixPerso(g);
		else if(m_Etat == NIVEAU)
			ChoixNiveau(g);
		else if(m_Etat == JEU)
			ManageJeu(g);
		else
			DessineVictoire(g);
	}
	
	public static void main(String[] args)
	{
		new Bomber();
	}
	

	/**
	 * Started at the end of the constructor. It keeps calling repaint until QUITTER becomes true.
	 */
	RenderingThread renderingThread = new RenderingThread(this);		
	/**
	 * Graphics of the shared off-screen image. A null value means the current menu screen must be
	 * redrawn into image before it is blitted.
	 */
	static Graphics buffer;
	static Image image;
	Image g_bmpIntro;
	Image g_bmpAlphabet;
	Image g_bmpPerso;
	Image g_bmpNiveaux;
	Image g_bmpBoutons;
	Image g_bmpFond;
	boolean ANNULER = false;
	/**
	 * Written from paint when stage initialisation fails and read by the rendering thread, hence
	 * volatile.
	 */
	volatile boolean QUITTER = false;
	boolean GAME = false;
	int m_Niveau = 0;
	int nb_Sprite = 5;
	/**
	 * Sprite types for the five players. Slot 0 is the character picked by the user and slots 1 to
	 * 4 are opponents filled by ChoixEnnemi.
	 */
	int m_Sprites[] = {0,1,4,5,7};
	/**
	 * Values of m_Etat. NUL, MORT and FIN are the draw, lost and won round screens, and DEMO is
	 * the screen shown when the play time limit runs out.
	 */
	int INTRO = 0;
	int PERSO = 1;
	int MULTI = 2;
	int CONNEX = 3;
	int NIVEAU = 4;
	int JEU = 5;
	int MORT = 6;
	int NUL = 7;
	int FIN = 8;
	int DEMO = 9;
	/**
	 * m_PasX and m_PasY are the pixel offsets of the character cursor. m_Dir records which way the
	 * level carousel last slid.
	 */
	private int m_PasX = 0, m_PasY = 0, m_Dir = 0;
	private int m_Etat = INTRO;
	private int m_Vainqueur;
	private String m_Langue = "fr";
	/**
	 * Timer with several uses. In menus it holds the time of the last accepted key step. In play
	 * it holds the moment one or zero players were left alive, with 0 meaning that moment has not
	 * come yet.
	 */
	private long m_Temp = 0;
	private boolean KeyUp = false; 
	private boolean KeyDown = false; 
	private boolean KeyLeft = false; 
	private boolean KeyRight = false; 
	private boolean KeySpace = false; 
	private boolean KeyExit = false; 
	
	
    private void DessineIntro(Graphics g)
    {
    	// KeySpace is cleared after use so that one press of OK advances only one screen.
    	if(KeySpace)
    	{
    		buffer = null;
    		m_Etat = PERSO;
    		ANNULER = false;
    		KeySpace = false;
    		ChoixPerso(g);
    	}
    	else
    	{
    		if(buffer == null)
    		{
    			// The static part of the intro is drawn once. Later frames only copy image to the
    			// screen.
    			image = Image.createImage(this.getWidth(), this.getHeight());
    	        buffer = image.getGraphics();
    	        DessineImage(buffer,g_bmpFond,0,0,240,320,0,0);
    	        DessineImage(buffer,g_bmpIntro,10,5,220,92,0,0);
    	        if(m_Langue == "fr")
    	        {
    	        	DessineText(buffer,"Commandes:",10,200);
    	        	DessineText(buffer,"Flèches  pour se diriger",10,215);
    	        	DessineText(buffer,"'OK' ou '*' pour poser une bombe",10,230);
    	        	DessineText(buffer,"Appuyez sur 'OK' pour commencer",10,260);	        	
    	        }
    	        else
    	        {
    	        	DessineText(buffer,"Commands:",10,200);
    	        	DessineText(buffer,"Arrows to move",10,215);
    	        	DessineText(buffer,"'OK' or '*' to drop a bomb",10,230);
    	        	DessineText(buffer,"Press 'OK' to begin",10,260);
    	        }
    		}
    		g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
    	}
    }
    
    /**
     * Handles the character grid: OK stores the chosen type and goes to level choice, and the exit
     * key returns to the intro.
     */
    private void ChoixPerso(Graphics g)
    {
    	if(KeySpace)
    	{
    		buffer = null;
    		m_Etat = NIVEAU;
    		// Backdating the timer by 450 ms lets the level screen accept Left and Right at once.
    		// It also makes the slide offset (450 / 5 = 90) start fully settled.
    		m_Temp = System.currentTimeMillis() -450;
    		m_Niveau = 0;
    		// Turns the cursor offsets into a type index over a grid 5 wide. For example m_PasX 90
    		// and m_PasY 55 give 2 + 1 * 5 = 7.
    		m_Sprites[0] = (m_PasX / 45) + ((m_PasY / 55) * 5);
    		m_PasX = 0;
            m_PasY = 0;
    		KeySpace = false;
            // Starting at slot 1 keeps the player's pick and draws opponents that differ from it
            // and from each other.
            ChoixEnnemi(m_Sprites,1);
    		ChoixNiveau(g);
    	}
    	else if(KeyExit)
    	{
    		buffer = null;
    		m_Etat = INTRO;
    		KeyExit = false;
    		DessineIntro(g);
    	}
    	else
    	{
    		if(buffer == null)
    		{
    			image = Image.createImage(this.getWidth(), this.getHeight());
    	        buffer = image.getGraphics();
    	        DessineImage(buffer,g_bmpFond,0,0,240,320,0,0);
    	        DessineImage(buffer,g_bmpIntro,10,5,220,92,0,0);
    	        DessineImage(buffer,g_bmpPerso,10,170,225,100,0,0);
    	        if(m_Langue == "fr")
    	        {
    	        	DessineText(buffer,"Choisissez le personnage que",15,120);
    	        	DessineText(buffer,"vous désirez et appuyez sur 'OK'",5,140);
    	        	DessineText(buffer,"retour",10,300);
    	        	
    	        }
    	        else
    	        {
    	        	DessineText(buffer,"Choose the character you",25,120);
    	        	DessineText(buffer,"want and press 'OK'",50,140);
    	        	DessineText(buffer,"back",10,300);
    	        }
    		}
    		g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
    		// One step is accepted at most every 200 ms. Because a vertical step refreshes m_Temp,
    		// a horizontal step in the same frame fails the test, so there are no diagonal jumps.
    		if(KeyDown && (System.currentTimeMillis() - m_Temp) > 200)
    		{
    			m_Temp = System.currentTimeMillis();
    			// Rows are 55 px apart and only two exist, so m_PasY is 0 or 55. Columns are 45 px
    			// apart, so m_PasX stays within 0 to 180, giving five columns.
    			m_PasY = Math.min(m_PasY + 55, 55);
    		}
    		else if(KeyUp && (System.currentTimeMillis() - m_Temp) > 200)
    		{
    			m_Temp = System.currentTimeMillis();
    			m_PasY = Math.max(m_PasY - 55, 0);
    		}
    		if(KeyRight && (System.currentTimeMillis() - m_Temp) > 200)
    		{
    			m_Temp = System.currentTimeMillis();
    			m_PasX = Math.min(m_PasX + 45, 180);
    		}
    		else if(KeyLeft && (System.currentTimeMillis() - m_Temp) > 200)
    		{
    			m_Temp = System.currentTimeMillis();
    			m_PasX = Math.max(m_PasX - 45, 0);
    		}
    		g.setColor(0,0,255);
    		// The cursor is drawn on the screen Graphics after the cached image, so it is redrawn
    		// every frame without rebuilding buffer.
    		g.drawRect(10 + m_PasX, 170 + m_PasY, 45, 45);
    	}
    }
    
    
    private void ChoixNiveau(Graphics g)
    {
    	// Of the seven levels in the carousel, only 0, 1 and 3 can be started with OK.
    	if(KeySpace && (m_Niveau == 0 || m_Niveau == 1 || m_Niveau == 3))
    	{
    		// Resetting m_Temp to 0 arms the end-of-round timer in ManageJeu.
    		m_Temp = 0;
    		buffer = null;
    		m_Etat = JEU;
    		GAME = true;
    		KeySpace = false;
    		// The last argument is true here, while a rematch from DessineVictoire passes false.
    		if(!Variables.g_Stage.Initialise(nb_Sprite, m_Sprites, 1, m_Niveau, true))
    			QUITTER = true;
    		// Dropping the menu image references lets them be collected during play. The reload
    		// branch below and DessineVictoire load them again.
    		g_bmpAlphabet = null;
    		g_bmpIntro = null;
    		g_bmpPerso = null;
    		g_bmpNiveaux = null;
    		g_bmpBoutons = null;
    		g_bmpFond = null;
    		ManageJeu(g); 
    	}
    	else if(KeyExit)
    	{
    		buffer = null;
    		m_Etat = PERSO;
    		ANNULER = false;
    		KeyExit = false;
    		ChoixPerso(g);
    	}
    	else
    	{
    		if(buffer == null)
    		{
    			image = Image.createImage(this.getWidth(), this.getHeight());
    	        buffer = image.getGraphics();
    	        if(g_bmpAlphabet == null)
    	        {
    				try 
    				{
    					g_bmpAlphabet = Image.createImage("/Alphabet.png"); 
    					g_bmpIntro = Image.createImage("/Intro.png"); 
    					g_bmpPerso = Image.createImage("/Perso.png"); 
    					g_bmpNiveaux = Image.createImage("/Niveaux.png"); 
    					g_bmpBoutons = Image.createImage("/Boutons.png"); 
    					g_bmpFond = Image.createImage("/Fond.png"); 
    				}
    				catch(IOException e)
    				{
    					m_Etat = -1;
    					e.printStackTrace();
    					return;
    				}
    	        }
    	        DessineImage(buffer,g_bmpFond,0,0,240,320,0,0);
    	        DessineImage(buffer,g_bmpIntro,10,5,220,92,0,0);
    	        if(m_Langue == "fr")
    	        {
    	        	DessineText(buffer,"Choisissez un niveau",40,120);
    	        	DessineText(buffer,"et appuyez sur 'OK'",50,140);
    	        	DessineText(buffer,"retour",10,300);
    	        	
    	        }
    	        else
    	        {
    	        	DessineText(buffer,"Choose the level you",40,120);
    	        	DessineText(buffer,"want and press 'OK'",50,140); 
    	        	DessineText(buffer,"back",10,300);
    	        }
    		}
    		g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
    		// A 450 ms gap between steps matches the slide, which lasts 90 px at 1 px per 5 ms.
    		if(KeyRight && (System.currentTimeMillis() - m_Temp) > 450)
    		{
    			m_Temp = System.currentTimeMillis();
    			m_Dir = -1;
    			m_Niveau = (m_Niveau + 1) % 7;
    		}
    		else if(KeyLeft && (System.currentTimeMillis() - m_Temp) > 450)
    		{
    			m_Temp = System.currentTimeMillis();
    			m_Dir = 1;
    			// Adding 6 modulo 7 steps back without a negative result. For example level 0
    			// becomes 6.
    			m_Niveau = (m_Niveau + 6) % 7;
    		}
    		// Slide progress from 0 to 90 px since the last step. Each tile is then offset by num
    		// so the picked level ends at x 78, centred on the 240-px screen (78 + 84 / 2 = 120).
    		int num = Math.min((int)(System.currentTimeMillis() - m_Temp) / 5, 90);
    		if(m_Dir < 0)
    		{
    			int t1 = (m_Niveau + 5) % 7;
    			// Thumbnails are 84 px cells in a sheet 4 cells wide. Level t is taken from ((t %
    			// 4) * 84, (t / 4) * 84), so level 5 comes from (84, 84).
    			DessineImage(g,g_bmpNiveaux, -12 - num, 180, 84, 84, (t1 % 4) * 84, (t1 / 4) * 84);
    			int t2 = (m_Niveau + 6) % 7;
    			DessineImage(g,g_bmpNiveaux, 78 - num, 180, 84, 84, (t2 % 4) * 84, (t2 / 4) * 84);
    			int t3 = m_Niveau;
    			DessineImage(g,g_bmpNiveaux, 168 - num, 180, 84, 84, (t3 % 4) * 84, (t3 / 4) * 84);
    			int t4 = (m_Niveau + 1) % 7;
    			DessineImage(g,g_bmpNiveaux, 258 - num, 180, 84, 84, (t4 % 4) * 84, (t4 / 4) * 84);
    		}
    		else
    		{
    			int t1 = (m_Niveau + 6) % 7;
    			DessineImage(g,g_bmpNiveaux, -102 + num, 180, 84, 84, (t1 % 4) * 84, (t1 / 4) * 84);
    			int t2 = m_Niveau;
    			DessineImage(g,g_bmpNiveaux, -12 + num, 180, 84, 84, (t2 % 4) * 84, (t2 / 4) * 84);
    			int t3 = (m_Niveau + 1) % 7;
    			DessineImage(g,g_bmpNiveaux, 78 + num, 180, 84, 84, (t3 % 4) * 84, (t3 / 4) * 84);
    			int t4 = (m_Niveau + 2) % 7;
    			DessineImage(g,g_bmpNiveaux, 168 + num, 180, 84, 84, (t4 % 4) * 84, (t4 / 4) * 84);
    		}
    		// The two button images are drawn over the carousel edges each frame, after the tiles.
    		DessineImage(g,g_bmpBoutons, 0, 180, 47, 84, 0, 0);
    		DessineImage(g,g_bmpBoutons, 193, 180, 47, 84, 47, 0);
    	}
    }
    
    private void ManageJeu(Graphics g)
    {
    	int dx = 0, dy = 0, dir;
    	// Sprite 0 is the one the user controls. Its step size and current direction are the
    	// defaults when no key is held.
    	int pas = Variables.g_Stage.m_Sprite[0].GetPas();
    	dir = Variables.g_Stage.m_Sprite[0].GetDir();
    	
    	// The OK key is not cleared here, so Action is called every frame while it is held.
    	if(KeySpace)
    		Variables.g_Stage.m_Sprite[0].Action(-1,-1);
    	
    	int Maladie = Variables.g_Stage.m_Sprite[0].GetMaladie();
		// Maladie 7 inverts the arrows: down moves up (dy negative, dir UP), and so on.
		if(Maladie == 7)
		{
			if(KeyDown)
			{
				dy -= pas;
				dir = Variables.UP;
			}
			if(KeyUp)
			{
				dy += pas;
				dir = Variables.DOWN;
			}
			if(KeyRight)
			{
				dx -= pas;
				dir = Variables.LEFT;
			}
			if(KeyLeft)
			{
				dx += pas;
				dir = Variables.RIGHT;
			}
		}
		else 
		{
			// With Maladie 8 the sprite keeps moving in its current direction without a key. A later
			// test overrides dir, and dx/dy can combine.
			if(KeyUp || (Maladie == 8 && dir == Variables.UP))
			{
				dy -= pas;
				dir = Variables.UP;
			}
			if(KeyDown || (Maladie == 8 && dir == Variables.DOWN))
			{
				dy += pas;
				dir = Variables.DOWN;
			}
			if(KeyLeft || (Maladie == 8 && dir == Variables.LEFT))
			{
				dx -= pas;
				dir = Variables.LEFT;
			}
			if(KeyRight || (Maladie == 8 && dir == Variables.RIGHT))
			{
				dx += pas;
				dir = Variables.RIGHT;
			}
		}
		// Movement is applied before the stage is drawn, so the frame shows the new position.
		Variables.g_Stage.m_Sprite[0].Deplacement(dir,dx,dy);
    	Variables.g_Stage.Draw(g);
    	int i, p = 0;
    	// Counts the survivors. m_Vainqueur ends up as the highest index still alive.
    	for(i = 0 ; i < nb_Sprite ; i++)
    	{
    		if(!Variables.g_Stage.m_Sprite[i].m_Mort)
    		{
    			p++;
    			m_Vainqueur = i;
    		}
    	}
    	if(p == 0 || p == 1)
    	{
    		// The first frame with at most one survivor records the time. The result screen comes
    		// more than 3000 ms later, so the last explosions can still be seen.
    		if(m_Temp == 0)
    			m_Temp = System.currentTimeMillis();
    		else if(System.currentTimeMillis() - m_Temp > 3000)
    		{
    			buffer = null;
    			if(p == 0)
    				m_Etat = NUL;
    			else if(p == 1 && m_Vainqueur == 0)
    			{
    				m_Etat = FIN;
    				Variables.g_Stage.m_Victoire[m_Vainqueur]++;
    			}
    			else if(p == 1)
    			{
    				m_Etat = MORT;
    				Variables.g_Stage.m_Victoire[m_Vainqueur]++;
    			}
    			DessineVictoire(g);
    			return;
    		}
    	}
    	// The limit uses whole seconds, so the switch happens once 31 s have passed since the
    	// stage's m_Chrono. For example 30999 ms gives 30, which does not trigger it.
    	if(((System.currentTimeMillis() - Variables.g_Stage.m_Chrono) / 1000) > 30)
    	{
    		buffer = null;
    		m_Etat = DEMO;
    		DessineVictoire(g);
    	}
    }
    
    private void DessineVictoire(Graphics g)
    {
    	// On the DEMO screen OK does nothing, so that screen stays until the program ends.
    	if(KeySpace && m_Etat != DEMO)
    	{
    		buffer = null;
    		KeySpace = false;
    		// Two wins send the user back to level choice. Otherwise the same level is started
    		// again.
    		if(Variables.g_Stage.m_Victoire[m_Vainqueur] == 2)
    		{
    			// Backdated by 450 ms for the same reason as in ChoixPerso.
    			m_Temp = System.currentTimeMillis() -450;
    			m_Etat = NIVEAU;
    			ChoixNiveau(g);
    		}
    		else
    		{
    			m_Etat = JEU;
    			// Re-arms the end-of-round timer for the new round.
    			m_Temp = 0;
       
    			if(!Variables.g_Stage.Initialise(nb_Sprite, m_Sprites, 1, m_Niveau, false))
    				QUITTER = true;
    			g_bmpAlphabet = null;
    			g_bmpIntro = null;
    			g_bmpPerso = null;
    			g_bmpNiveaux = null;
    			g_bmpBoutons = null;
    			g_bmpFond = null;
    			ManageJeu(g);
    		}
    	}
    	else
    	{
    		if(buffer == null)
    		{
    			// The stage's game images are released before the menu images are loaded again, so
    			// both sets are not held at once.
    			for(int i = 0 ; i < 5; i++)
    				Variables.g_Stage.m_bmpSprite[i] = null;
    			Variables.g_Stage.m_bmpNiveau = null;
    			Variables.g_Stage.m_bmpNiveauH = null;
    			Variables.g_Stage.m_bmpBlocs = null;
    			Variables.g_Stage.m_bmpFlammes = null;
    			Variables.g_Stage.m_bmpMort = null;
    			Variables.g_Stage.m_bmpBombe = null;
    			Variables.g_Stage.m_bmpAlphabet = null;
    			image = Image.createImage(this.getWidth(), this.getHeight());
    	        buffer = image.getGraphics();
    	        try
				{
					g_bmpAlphabet = Image.createImage("/Alphabet.png");
					g_bmpIntro = Image.createImage("/Intro.png"); 
					g_bmpPerso = Image.createImage("/Perso.png"); 
					g_bmpNiveaux = Image.createImage("/Niveaux.png"); 
					g_bmpBoutons = Image.createImage("/Boutons.png"); 
					g_bmpFond = Image.createImage("/Fond.png"); 
				}
				catch(IOException e)
				{
					m_Etat = -1;
					e.printStackTrace();
					return;
				}
    	        DessineImage(buffer,g_bmpFond,0,0,240,320,0,0);
    	        DessineImage(buffer,g_bmpIntro,10,5,220,92,0,0);
    	        // Only won or lost rounds show the winner's portrait. Its cell is found as (m_Type
    	        // % 5 * 45, m_Type / 5 * 55), the same grid as the character choice.
    	        if(m_Etat != NUL && m_Etat != DEMO)
    	        {
        	        // The cell at x 225 is drawn twice when the winner has 2 victories and once
        	        // otherwise.
        	        if(Variables.g_Stage.m_Victoire[m_Vainqueur] == 2)
        	        {
        	        	 DessineImage(buffer,g_bmpPerso,40,160,45,55,
     	    					(Variables.g_Stage.m_Sprite[m_Vainqueur].m_Type%5) * 45,
     	    					(Variables.g_Stage.m_Sprite[m_Vainqueur].m_Type/5) * 55);
        	             DessineImage(buffer,g_bmpPerso,90,160,45,45,225,0);
        	             DessineImage(buffer,g_bmpPerso,145,160,45,45,225,0);
        	        }
        	        else
        	        {
        	        	 DessineImage(buffer,g_bmpPerso,60,160,45,55,
       	    					(Variables.g_Stage.m_Sprite[m_Vainqueur].m_Type%5) * 45,
       	    					(Variables.g_Stage.m_Sprite[m_Vainqueur].m_Type/5) * 55);
        	             DessineImage(buffer,g_bmpPerso,120,160,45,45,225,0);
        	        }
    	        }
    	        buffer.setColor(255,255,0);
    	        if(m_Etat == DEMO)
    	        {
    	        	if(m_Langue == "fr")
        	        {
    	        		DessineText(buffer,"Pour continuer à jouer, veuillez",5,160);
        	        	DessineText(buffer,"acheter la version complète en",5,175);
        	        	DessineText(buffer,"vous rendant sur la page Web:",5,190);
        	        	DessineText(buffer,"http://games.example/Acheter.htm",5,220);
        	        }
        	        else
        	        {
        	        	DessineText(buffer,"To play again, please buy the full",5,160);
        	        	DessineText(buffer,"version availabe on the Web page:",5,175);
        	        	DessineText(buffer,"http://games.example/Acheter.htm",5,200);
        	        }
    	        }
    	        else if(m_Langue == "fr")
    	        {
    	        	if(m_Etat == FIN)
    	        		DessineText(buffer,"Bravo, vous avez gagné",40,120);
    	        	else if(m_Etat == MORT)
    	        		DessineText(buffer,"Vous avez été tué",60,120);
    	        	else
    	        		DessineText(buffer,"Match nul",85,160);
    	        	DessineText(buffer,"appuyez sur 'OK'",70,230);
    	        	DessineText(buffer,"pour continuer",75,250);
        	        	
        	    }
        	    else
        	    {
        	        if(m_Etat == FIN) 
        	        	DessineText(buffer,"Congratulation, you win",32,120);
        	        else if(m_Etat == MORT)
        	        	DessineText(buffer,"You were killed",65,120);
        	        else
        	        	DessineText(buffer,"Draw game",80,160);
        	        DessineText(buffer,"press 'OK'",80,230);
        	        DessineText(buffer,"to continue",75,250);
        	    }
    		}
    		g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
    	}
    }
    
    /**
     * Fills s[Z] to s[4] with values from Variables.random(10). Each value is drawn again until it
     * matches none of s[0] to s[j - 1], so all five entries differ.
     */
    private void ChoixEnnemi(int s[], int Z)
    {
    	int i,j,x = 0;
    	boolean LOOP;
    	for(j = Z ; j < 5 ; j++)
    	{
    		LOOP = false;
    		while(!LOOP)
    		{
	    		LOOP = true;
	    		x = Variables.random(10);
	    		for(i = 0 ; i < j ; i++)
		    		if(x == s[i])
		    			LOOP = false;
    		}
    		s[j] = x;
    	}
    }
    
    /**
     * Draws the part of the sheet bmp that starts at (bx0, by0) into the pdx by pdy rectangle at
     * (px0, py0). The whole sheet is offset by (-bx0, -by0) and the clip cuts it to that
     * rectangle. The caller's clip is saved and restored, so the calls can be chained on one
     * Graphics.
     */
    public void DessineImage(Graphics g, Image bmp, int px0, int py0, int pdx, int pdy, 
    		                         int bx0, int by0)
    {
    	int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
    	g.clipRect(px0, py0, pdx, pdy);
        g.drawImage(bmp, px0 - bx0, py0 - by0, Graphics.TOP | Graphics.LEFT);
        g.setClip(cx, cy, cw, ch);
    }
    
    /**
     * Draws texte with the bitmap font in g_bmpAlphabet, one glyph per character, starting at
     * (p0x, p0y).
     */
    public void DessineText(Graphics g, String texte, int p0x, int p0y)
    {
    	int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        int num = texte.length();
        int position = 0;
        // A character's index in this string is its glyph number in a sheet of 13 glyphs per row,
        // each 8 by 20 px. For example 'B' is index 27, which is column 1 and row 2, so the sheet
        // is offset by (-8, -40).
        String alpha = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
                            + "éèàêô/.,;'!:\"0123456789-* ";
        for(int i = 0; i < num; i++)
        {
            // A character missing from alpha gives -1. The sheet is then placed 8 px to the right,
            // outside the clip, so nothing is drawn but the pen still advances.
            position = alpha.indexOf(texte.charAt(i));
            // narrow glyphs advance by 4 pixels, the others by 8
            if(texte.charAt(i)==':'||texte.charAt(i)=='t'||texte.charAt(i)=='.'||texte.charAt(i)==' '||texte.charAt(i)=='\''||texte.charAt(i)=='i'||texte.charAt(i)=='l')
            {
            	g.clipRect(p0x, p0y, 4, 20);
	            g.drawImage(g_bmpAlphabet, p0x - ((position % 13) * 8), 
	                                      p0y - ((position / 13) * 20), 
	                                      Graphics.TOP | Graphics.LEFT);
	            g.setClip(cx, cy, cw, ch);
	            p0x += 4;
            }
            else
            {
	            g.clipRect(p0x, p0y, 8, 20);
	            g.drawImage(g_bmpAlphabet, p0x - ((position % 13) * 8), 
	                                      p0y - ((position / 13) * 20), 
	                                      Graphics.TOP | Graphics.LEFT);
	            g.setClip(cx, cy, cw, ch);
	            p0x += 8;
            }
        }
    }
    
    
    /**
     * Direction flags stay set while the key is held. OK and the exit key are also cleared by the
     * screen that consumes them. The first matching test wins: number keys 2, 8, 4 and 6 act like
     * the arrows, and key code -6 sets KeyExit.
     */
    protected void keyPressed(int keyCode)
    {
    	int action = getGameAction(keyCode);
		if(action==UP || keyCode==KEY_NUM2)
			KeyUp = true;
		else if(keyCode==KEY_NUM8 || action==DOWN)
			KeyDown = true;
		else if(keyCode==KEY_NUM4 || action==LEFT)
			KeyLeft = true;
		else if(keyCode==KEY_NUM6 || action==RIGHT)
			KeyRight = true;
		else if(action==FIRE || action==GAME_D)
			KeySpace = true;
		else if(action==GAME_A || action==GAME_D || keyCode==-6)
			KeyExit = true;
    }

	/**
	 * Clears the same flag that keyPressed sets for this key.
	 */
	protected void keyReleased(int keyCode)
	{
		int action = getGameAction(keyCode);
		if(action==UP || keyCode==KEY_NUM2)
			KeyUp = false;
		else if(keyCode==KEY_NUM8 || action==DOWN)
			KeyDown = false;
		else if(keyCode==KEY_NUM4 || action==LEFT)
			KeyLeft = false;
		else if(keyCode==KEY_NUM6 || action==RIGHT)
			KeyRight = false;
		else if(action==FIRE || action==GAME_D)
			KeySpace = false;
		else if(action==GAME_A || action==GAME_D || keyCode==-6)
			KeyExit = false;
	}
	
	
	/**
	 * Holds only the Moteur it repaints. Drawing and state changes happen in paint, not on this
	 * thread.
	 */
	static class RenderingThread extends Thread
	{
		private final Moteur owner;
		RenderingThread(Moteur owner) 
		{
			this.owner = owner;
		}
		
		public void run()
		{
			while(!owner.QUITTER)
			{
				try 
				{
					owner.repaint();
					// Exceptions are ignored, so an interrupted sleep only shortens one pause and
					// the loop goes on.
					sleep(40);
				}catch( Exception e ) { }
			}
		}
	}
}
