/*
 * Holds the game's shared static state: the display and level objects, the image resources, the
 * direction codes, grid and sprite dimensions, and one shared Random. It also provides a random
 * helper that returns non-negative values and a small rectangle type with an intersection test, so
 * other code can reach these through the class without creating instances.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

//classe contenant les variables globales

public class Variables {

//objets principaux

	public static Affichage 	g_Stage	= new Affichage();
	public static Niveaux		g_Niv		= new Niveaux();
	
//ressources graphiques

	public static Image	g_bmpIntro;
	public static Image	g_bmpAlphabet;
	public static Image	g_bmpPerso;
	public static Image	g_bmpNiveaux;
	public static Image	g_bmpBoutons;

//donnees du jeu

	public static int	UP		= 0;
	public static int	DOWN	= 1;
	public static int	LEFT	= 2;
	public static int RIGHT	= 3;
	
	public static int NB_LINE	= 13;
	/**
	 * The grid is square, so both dimensions are 13.
	 */
	public static int NB_COL	= NB_LINE;
	public static int WINDOW	= 240;

	public static int SIZ_ELT	= 18;					//18x18
	public static int SIZ_BORDH	= 26;
	public static int SIZ_BORDL	= 3;

	public static int BOMB_L	= 14;
	public static int BOMB_H	= 18;
	public static int BOUCLIER_L = 23;
	public static int BOUCLIER_H = 28;
	
	public static int SPRITE_D	= 28;
	public static int MORT_H	= 36;

	public static int SPRITE_X	= SPRITE_D/2;
	/**
	 * With the values here, SPRITE_X is 28/2 = 14 and SPRITE_Y is (28+18)/2 = 23, using integer
	 * division.
	 */
	public static int SPRITE_Y	= (SPRITE_D+SIZ_ELT)/2;

	public static int SPRECT_X	= 5;
	public static int SPRECT_Y	= 5;
	public static int SPRECT_L	= 8;
	public static int SPRECT_H	= 8;

	public static Random rand 	= new Random();

//fonctions diverses
	
	public static int random(int x){
		
		int i;
		// nextInt() can be negative, and Java's % keeps the dividend's sign, so i lies in (-x, x);
		// adding x gives a value in [0, x), e.g. -7 % 5 = -2, then 3. A zero x throws
		// ArithmeticException.
		i = rand.nextInt() % x;
		if(i < 0) i += x;
		return i;
	}
	

//definition de objet Rectangle
	
	public static class Rectangle {
		
		public int x, y, width, height;
		
		public Rectangle(int a, int b, int c, int d){
			
			x = a;			
			y = b;
			width = c;
			height = d;
		}
		
		//bords inclus : des rectangles qui se touchent s'intersectent
		public boolean intersects(Rectangle r)
		{
		    int tx = this.x;
		    int tr = this.x + this.width;
		    int ty = this.y;
		    int tb = this.y + this.height;
		    int rx = r.x;
		    int rr = r.x + r.width;
		    int ry = r.y;
		    int rb = r.y + r.height;
		    if (tr < rx) return false;
		    if (tx > rr) return false;
		    if (tb < ry) return false;
		    if (ty > rb) return false;
		    return true;
		}
	}
}
