import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DPendulumButtonListener implements ActionListener { // Start/Stop button
  DPendulumMain dp; // parent class
	public DPendulumButtonListener(DPendulumMain dp){ // constructer
		this.dp=dp;
	}
	public void actionPerformed(ActionEvent e){
		// enabled false means running, so this press stops and redraws the current state.
		if (dp.enabled==false){
			dp.pcanv.stopCalc(); // stop the main loop
			dp.pcanv.clearField();
			dp.pcanv.setE();
			dp.pcanv.drawE();
			dp.pcanv.drawPendulum();
			dp.pcanv.drawVelocity();
			dp.pcanv.repaint();
			dp.valueChanged=false;

		}else { // restart the main loop
			// Old Poincare points belong to a different trajectory once a bar has been moved.
			if (dp.valueChanged){ // changed
				dp.pcanv.poic.clearField();
			}
			dp.pcanv.startCalc();
		}
		// Runs after both branches: flips enabled and moves the bars to the current state.
		dp.changeState();
	}
}
