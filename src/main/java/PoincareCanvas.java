import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Poincare section: the points sent by DPenduCanvas accumulate in an offscreen image.
 */
public class PoincareCanvas extends Canvas{
	Image offscreen;
	Graphics g0;
	int mywidth, myheight;	// canvas size

	Color bgColor;
	Color pointColor;

	int pointsize;

	public PoincareCanvas(int mywidth0,int myheight0,int back,int point,int psize){ // constructor
		mywidth = mywidth0;
		myheight = myheight0;

		// colors
		bgColor=new Color(back);
		pointColor=new Color(point);

		// point size
		pointsize=psize;

		// A BufferedImage needs no peer, so points sent before the first paint are kept.
		offscreen=new BufferedImage(mywidth,myheight,BufferedImage.TYPE_INT_RGB);
		g0=offscreen.getGraphics();
		clearField();

		// background color
		setBackground(bgColor);
	}

	public void drawPoincare(int x,int y){ // plot one point of the section
		g0.setColor(pointColor);
		// Centres the square on (x,y): pointsize 3 covers x-1 to x+1, while an even size sits one
		// pixel up and left.
		g0.fillRect(x-pointsize/2,y-pointsize/2,pointsize,pointsize);
		repaint();
	}

	public void clearField(){
		g0.setColor(bgColor);
		g0.fillRect(0,0,mywidth,myheight);
		repaint();
	}

	public void paint(Graphics g){
		g.drawImage(offscreen,0,0,this);
	}

	/**
	 * Skips the default background clear before paint, so each repaint only draws the image and
	 * does not flicker.
	 */
	public void update(Graphics g){
		paint(g);
	}
}
