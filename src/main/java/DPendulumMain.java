/*
 * Builds the application panel: the pendulum canvas with bars for the two angular velocities on
 * the left, the Poincare canvas with bars for the two angles on the right, and a Start/Stop button
 * on top. Bars and model are linked both ways. A bar listener writes a moved value into the model,
 * and changeState reads the model back into the bars whenever the running state flips. Bars can be
 * edited only while the simulation is stopped.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class DPendulumMain extends Panel{
	Button ssb; // Start/Stop
	// order of the Scrollbar: 0,1: angles q[0],q[1], 2,3: angular velocities p[0],p[1]
	Scrollbar[] bar;
	Panel pnl1,pnl2,pnl3,pnl4,pnlall;
	DPenduCanvas pcanv;
	PoincareCanvas poic;

	boolean enabled; // true while stopped (bars editable)
	double[] x; // x[0-1]=q[0-1], x[2-3]=p[0-1]

	double barvalmin[]; // minimum value of x[]
	double barvalmax[]; // maximum value of x[]
	int barsize[]; // size of the scroll bar cursor
	int barmin[],barmax[]; // minimum and maximum value of the scroll bar
	boolean valueChanged; // set when a bar has been moved

	public static void main(String[] args) {

		Component applet = new DPendulumMain();
		applet.setPreferredSize(new Dimension(780, 350));

		//ウィンドウオブジェクト（フレーム）を生成し、アプレットのコンテントを追加
		JFrame window = new JFrame("Double Pendulum");
		window.getContentPane().add(applet);

		//ウィンドウリスナーを追加
		window.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});

		window.pack();
		window.setVisible(true);
	}

	public DPendulumMain(){ // constructer
		int mywidth=300;
		int myheight=300;

		int bgColor		= 0x777777;
		int stringColor0		= 0x000000;
		int stringColor1		= 0x000000;
		int pointColor0			= 0xFF0000;
		int pointColor1		= 0xFFFF00;
		int velocityColor	= 0x00FF00;
		int EColor			= 0xFFFFFF;
		int pointsize		= 15;
		int backPoicColor		= 0x777777;
		int pointPoicColor	= 0xFFFF00;
		int pointPoicSize	= 1;

		double m1=1.0;
		double m2=1.0;
		double L1=1.0;
		double L2=0.8;

		// The Poincare canvas is created first because the pendulum canvas keeps a reference to it
		// for plotting crossings.
		poic=new PoincareCanvas(mywidth, myheight, backPoicColor,
		pointPoicColor,pointPoicSize);
		pcanv=new DPenduCanvas(mywidth, myheight, poic, bgColor,
		stringColor0, stringColor1, pointColor0, pointColor1, velocityColor,
		EColor, pointsize, m1, m2, L1, L2);

		// Start/Stop button
		ssb=new Button("Start/Stop");
		ssb.addActionListener(new DPendulumButtonListener(this));

		// min,max values for the bars
		x=new double [4];
		barvalmin=new double[4];
		barvalmax=new double[4];
		barsize=new int [4];
		barmin=new int [4];
		barmax=new int [4];
		for(int i=0;i<2;i++){
			barvalmin[i]=-Math.PI;
			barvalmax[i]=	Math.PI;
		}
		for(int i=2;i<4;i++){
			barvalmin[i]	=-20;
			barvalmax[i]	= 20;
		}
  		x[0]=0;  x[1]=0;  x[2]=0;  x[3]=0;
  		barsize[0]=100; barsize[1]=100; barsize[2]=100;	barsize[3]=100;
  		barmin[0]=0;	barmin[1]=0;	barmin[2]=0;	barmin[3]=0;
  		barmax[0]=1000;	barmax[1]=1000; barmax[2]=1000;	barmax[3]=1000;

		int initialbar;

		// scroll bars
		bar=new Scrollbar[4]; // id number i for x[i]
		for(int i=0;i<4;i++){
			// Maps x to a bar value with the maximum at the top: x max gives 0, x min gives 1000,
			// and angle 0 gives 1000*(-pi)/(2pi)+1000 = 500.
			initialbar=(int)((barmax[i]-barmin[i])*(-x[i]+barvalmin[i])/
			(barvalmax[i]-barvalmin[i]))+barmax[i];
			// The scroll range ends at barmax plus the thumb size, so the highest value that can
			// be reached is exactly barmax, 1000.
			bar[i]=new Scrollbar(Scrollbar.VERTICAL, initialbar, barsize[i],
			barmin[i], barmax[i]+barsize[i]);
				// parent class, ID number of the bar
			bar[i].addAdjustmentListener(new ParameterBarListener(this, i));
		}

		// Bars start locked because the first paint of the canvas already starts the simulation.
		enabled=false;
			for(int i=0;i<4;i++){
				bar[i].setEnabled(enabled);
			}

		// putting them together
		pnl1 =new Panel();
		pnl2 =new Panel();
		pnl3 =new Panel();
		pnl4 =new Panel();
		pnlall =new Panel();

		pnl1.setLayout(new BorderLayout());
		pnl1.add("Center",pcanv);
		pnl1.add("West",bar[3]);

		// Because of this nesting the p[0] bar ends up outermost and the p[1] bar sits next to the
		// canvas; the same nesting places the q[0] bar left of the q[1] bar.
		pnl2.setLayout(new BorderLayout());
		pnl2.add("Center",pnl1);
		pnl2.add("West",bar[2]);

		pnl3.setLayout(new BorderLayout());
		pnl3.add("Center",poic);
		pnl3.add("West",bar[1]);

		pnl4.setLayout(new BorderLayout());
		pnl4.add("Center",pnl3);
		pnl4.add("West",bar[0]);

		pnlall.setLayout(new GridLayout(1,0));
		pnlall.add(pnl2);
		pnlall.add(pnl4);

		setLayout(new BorderLayout());
		add("Center",pnlall);
		add("North",ssb);

		valueChanged=false;
	}

	public void start(){}

	public void paint(Graphics g){}

	public void update(Graphics g){
		paint(g);
	}

	public void stop(){
		pcanv.stopCalc();
		pcanv.isFirst=true; // for restart the thread, "paint" should be called
	}

	public void changeState(){
		enabled=!enabled;
		int initialbar;
		for(int i=0;i<4;i++){
			x[i]=pcanv.penduclass.getx(i);
			if(i<2){
				// Angles are wrapped into [-pi, pi) so a pendulum that spun several turns still
				// fits the bar: 7.0 becomes 7.0-2pi, about 0.717.
				while(x[i]<-Math.PI){x[i]+=2.0*Math.PI;}
				while(x[i]>=Math.PI){x[i]-=2.0*Math.PI;}
			}else{
				// Velocities outside plus or minus 20 are clamped to the bar limits rather than
				// wrapped.
				if(x[i]<barvalmin[i]){x[i]=barvalmin[i];}
				else if (x[i]>barvalmax[i]){x[i]=barvalmax[i];}
			}
			initialbar=(int)((barmax[i]-barmin[i])*(-x[i]+barvalmin[i])
			/(barvalmax[i]-barvalmin[i]))+barmax[i];
			bar[i].setValue(initialbar);
		}
		for(int i=0;i<4;i++){
			bar[i].setEnabled(enabled);
		}
	}
}
