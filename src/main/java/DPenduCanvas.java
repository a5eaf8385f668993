/*
 * Draws the double pendulum into an offscreen image while a worker thread advances the integrator,
 * and sends the interpolated angles at each sign change of p[0] to the Poincare canvas. The first
 * paint creates the buffer and starts the thread. Every COUNTMAX steps the thread erases the old
 * figure, redraws energy text and pendulum, and asks for a repaint that copies the buffer to the
 * screen. x1..y2 and v1x..v2y hold the figure last drawn, so erasing must come before they are
 * recomputed.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class DPenduCanvas extends Canvas implements Runnable{
	DPImplicitGauss4 penduclass;
	Thread penduthread=null;
	PoincareCanvas poic;

	int x0,y0;			// the center of pendulum
	int x1,y1;			// particle 1
	int x2,y2;			// particle 2

	double q1,q2;	// angles q[i]
	double p1,p2;	// angular velocities p[i]

	double q1bak;	// previous q[0]
	double q2bak;	// previous q[1]
	double p1bak;	// previous p[0]
	double p2bak;	// previous p[1]
	double vl1,vl2;	// velocities of particle 1 and 2

	int v1x,v1y;			// for velocity
	int v2x,v2y;			// for velocity

	double vmax = 20.0;
	double vmin = -20.0;
	double vlmax = 30.0;
	double vlmin = -30.0;

	double E;
	double L1,L2;
	double period;

	Image offscreen;
	Graphics g0;
	int mywidth, myheight;	// canvas size

	public boolean isFirst = true;
  public volatile boolean shouldStop = false;

  int count;
	int COUNTMAX;

  Color bgColor;
  Color stringColor0;
  Color stringColor1;
  Color pointColor0;
  Color pointColor1;
  Color velocityColor;
	Color EColor;

  int pointsize;

  public DPenduCanvas(
  int mywidth0,int myheight0,
  PoincareCanvas poic,
  int back,
  int string0,
  int string1,
  int point0,
  int point1,
  int velocity,
	int ECol,
  int psize,
	double m1, double m2, double L1, double L2
  ){ // constructor

    mywidth = mywidth0;
    myheight = myheight0;
    this.poic=poic;

    // colors
    bgColor=new Color(back);
    stringColor0=new Color(string0);
    stringColor1=new Color(string1);
    pointColor0=new Color(point0);
    pointColor1=new Color(point1);
    velocityColor=new Color(velocity);
		EColor=new Color(ECol);

    // point size
    pointsize=psize;

    p2=0; p1=0;
    q2=0; q1=0;
    p2bak=0; p1bak=0;
    q2bak=0; q1bak=0;

		// set initial condition
    double[] ds={
			Math.PI,
			Math.PI-0.1,
			0.0,
			0.0
		};
    double dt=0.01;

		// construction
		penduclass=new DPImplicitGauss4(ds, m1, m2, L1, L2, dt, 10);

		setE();

    // length of the pendulum
    this.L1=0.45*L1*Math.min(mywidth,myheight)/(L1+L2);
    this.L2=0.45*L2*Math.min(mywidth,myheight)/(L1+L2);

    // position of particles
    x0=mywidth/2;
    y0=myheight/2;
    x1=x0+(int)(this.L1*Math.sin(penduclass.getq(0)));
    y1=y0+(int)(this.L1*Math.cos(penduclass.getq(0)));
    x2=x1+(int)(this.L2*Math.sin(penduclass.getq(1)));
    y2=y1+(int)(this.L2*Math.cos(penduclass.getq(1)));

		// drawing cycle
    COUNTMAX=(int)(0.025/dt);
    count=COUNTMAX;

    // background color
    setBackground(bgColor);

  }

	public void startCalc(){ // Start button
		if (penduthread==null){
			shouldStop=false;
	   	penduthread=new Thread(this);
    	penduthread.start();
		}
	}

	public void paint(Graphics g){
    // createImage needs a displayable component, so the buffer is built here rather than in the
    // constructor, and the thread starts only after g0 exists because run draws into it.
    if (isFirst){ // in the first time...
      offscreen =createImage(mywidth,myheight);
      g0=offscreen.getGraphics();
      g0.setColor(bgColor);
      g0.fillRect(0,0,mywidth,myheight);
      startCalc();
      isFirst=false;
    }
    g.drawImage(offscreen,0,0,this);

	}

	public void update(Graphics g){
		paint(g);
	}

	public void run(){ // Main loop of calculation(thread)
		while (shouldStop==false){ // shouldStop is set by stopCalc
			nextTime();
			// count rises by one per step, so with COUNTMAX 2 the figure is redrawn on every
			// second integration step.
			if (count==COUNTMAX){ // clear and redraw the pendulum
				clearFieldPartial();
				drawE();
				drawPendulum();
				count=0;
				repaint();
				try{
					penduthread.sleep(15);
				}catch(InterruptedException e){}
				}
			count++;
		}
	}

	public void stopCalc(){
		shouldStop=true; // quit the loop
		// Waits for the old loop to end, so that a quick restart cannot leave it running.
		if (penduthread!=null){
			try{
				penduthread.join();
			}catch(InterruptedException e){}
		}
		penduthread=null; // forget the thread
	}


	public void nextTime(){ // progress one step and plot the Poincare section where p[0] changes sign
		int ppx,ppy;
		double bunsi,bumbo;
		double pq1,pq2;

		q1bak=penduclass.getx(0);
		q2bak=penduclass.getx(1);
		p1bak=penduclass.getx(2);
		p2bak=penduclass.getx(3);

		penduclass.nextstep();

		q1=penduclass.getx(0);
		q2=penduclass.getx(1);
		p1=penduclass.getx(2);
		p2=penduclass.getx(3);

		// A negative product means p[0] crossed zero during the step; an exact zero at either
		// sample is not taken as a crossing.
		if (p1*p1bak<0){
			// Linear interpolation of q at p[0]=0: q1bak 1.0, p1bak 0.2, q1 1.1, p1 -0.2 give
			// (0.22+0.2)/0.4 = 1.05. The signs differ, so the denominator is not zero.
			bunsi=q1*p1bak-q1bak*p1;
			bumbo=p1bak - p1;
			pq1=bunsi/bumbo;
			bunsi=q2*p1bak-q2bak*p1;
			bumbo=p1bak - p1;
			pq2=bunsi/bumbo;

			while (pq1<-Math.PI){pq1 += 2*Math.PI;}
			while (pq1> Math.PI){pq1 -= 2*Math.PI;}
			while (pq2<-Math.PI){pq2 += 2*Math.PI;}
			while (pq2> Math.PI){pq2 -= 2*Math.PI;}

			double minx,maxx;
			double miny,maxy;
			minx = -Math.PI;
			maxx = Math.PI;
			miny = -Math.PI;
			maxy = Math.PI;

			// Maps -pi..pi to 0..width; for y the axis is inverted so pi lands at 0 (top) and -pi
			// at the height (bottom). q1 = 0 gives x 150 on a 300-wide canvas.
			ppx=(int)(mywidth*(pq1-minx)/(maxx-minx));
			ppy=(int)(myheight*(pq2-maxy)/(miny-maxy));
			poic.drawPoincare(ppx,ppy);
		}
	}

	public void clearField(){
		g0.setColor(bgColor);
		g0.fillRect(0,0,mywidth,myheight);
	}

	public void clearFieldE(){
		g0.setColor(bgColor);
		g0.fillRect(0,0,mywidth/2,25);
	}

	/**
	 * Fills padded bounding boxes around both rods with their bobs and both velocity lines at
	 * their last drawn positions, leaving the rest of the image as it is.
	 */
	public void clearFieldPartial(){
		g0.setColor(bgColor);
		g0.fillRect(
		Math.min(x0,x1)-pointsize,
		Math.min(y0,y1)-pointsize,
		Math.abs(x0-x1)+2*pointsize,
		Math.abs(y0-y1)+2*pointsize
		);
		g0.fillRect(
		Math.min(x1,x2)-pointsize,
		Math.min(y1,y2)-pointsize,
		Math.abs(x1-x2)+2*pointsize,
		Math.abs(y1-y2)+2*pointsize
		);
		g0.fillRect(
		Math.min(x1,v1x)-1,
		Math.min(y1,v1y)-1,
		Math.abs(x1-v1x)+2,
		Math.abs(y1-v1y)+2
		);
		g0.fillRect(
		Math.min(x2,v2x)-1,
		Math.min(y2,v2y)-1,
		Math.abs(x2-v2x)+2,
		Math.abs(y2-v2y)+2
		);
	}

	public void drawPendulum(){
		x1=x0+(int)(L1*Math.sin(penduclass.getq(0)));
		y1=y0+(int)(L1*Math.cos(penduclass.getq(0)));
		x2=x1+(int)(L2*Math.sin(penduclass.getq(1)));
		y2=y1+(int)(L2*Math.cos(penduclass.getq(1)));

		g0.setColor(stringColor0);
		g0.drawLine(x0,y0,x1,y1);
		g0.setColor(stringColor1);
		g0.drawLine(x1,y1,x2,y2);
		g0.setColor(pointColor0);
		g0.fillOval(x1-pointsize/2,y1-pointsize/2,pointsize,pointsize);
		g0.setColor(pointColor1);
		g0.fillOval(x2-pointsize/2,y2-pointsize/2,pointsize,pointsize);
	}

	public void drawVelocity(){
		double vp1=penduclass.getp(0);
		double vp2=penduclass.getp(1);
		// Linear map from -20..20 to -30..30 pixels, 1.5 pixels per unit: p = 10 gives 15 pixels,
		// and anything beyond 20 in size is clamped to 30.
		vl1=(vlmax - vlmin)*(vp1 - vmin)/(vmax - vmin) + vlmin;
		vl2=(vlmax - vlmin)*(vp2 - vmin)/(vmax - vmin) + vlmin;
		if (vl1<vlmin){vl1=vlmin;}
		if (vl2<vlmin){vl2=vlmin;}
		if (vl1>vlmax){vl1=vlmax;}
		if (vl2>vlmax){vl2=vlmax;}
		// The direction (cos q, -sin q) is perpendicular to the rod direction (sin q, cos q), so
		// the arrow lies along the bob's circular path.
		v1x=x1+(int)(vl1*Math.cos(penduclass.getq(0)));
		v1y=y1-(int)(vl1*Math.sin(penduclass.getq(0)));
		v2x=x2+(int)(vl2*Math.cos(penduclass.getq(1)));
		v2y=y2-(int)(vl2*Math.sin(penduclass.getq(1)));
		g0.setColor(velocityColor);
		g0.drawLine(x1,y1,v1x,v1y);
		g0.drawLine(x2,y2,v2x,v2y);
	}

	public void drawE(){
		String str;
		str="E="+E;
		g0.setColor(EColor);
		g0.drawString(str,10,20);
	}

	public void setE(){
		// Truncates toward zero to two decimals for display: 12.3456 becomes 12.34 and -1.239
		// becomes -1.23.
		double z=(int)(100*(penduclass.getE()));
		E=z/100;
	}
}
