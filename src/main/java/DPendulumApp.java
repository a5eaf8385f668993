/*
 * Hosts the pendulum panel in an applet and forwards start and stop to it.
 */
import javax.swing.JApplet;

public class DPendulumApp extends JApplet{
	DPendulumMain dpm;

	public void init(){
		dpm=new DPendulumMain();
		getContentPane().add(dpm);
	}

	public void start(){
		dpm.start();
	}

	public void stop(){
		dpm.stop();
	}
}
