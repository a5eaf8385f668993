/*
 * Turns a moved bar back into a model variable and redraws the pendulum, energy and velocity
 * arrows at once.
 */
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ParameterBarListener implements AdjustmentListener  {
	DPendulumMain dp;
	int BarID; // ID number of the bar
	public ParameterBarListener(DPendulumMain dp, int barID){ // constructer
		this.dp=dp;
		BarID=barID;
	}
	public void adjustmentValueChanged(AdjustmentEvent e){
		dp.valueChanged=true; // changed
		// Inverse of the bar mapping: value 0 gives the max, 1000 the min, and 500 gives 0.
		dp.x[BarID]=(dp.barvalmax[BarID] - dp.barvalmin[BarID])*(-dp.bar[BarID]
		.getValue()+dp.barmin[BarID])/(dp.barmax[BarID]-dp.barmin[BarID])+
		dp.barvalmax[BarID]; // set the value of x[]
		// Erasing comes before setx because it uses the positions last drawn.
		dp.pcanv.clearFieldPartial();
		dp.pcanv.penduclass.setx(BarID, dp.x[BarID]);
		dp.pcanv.clearFieldE();
		dp.pcanv.setE();
		dp.pcanv.drawE();
		dp.pcanv.drawPendulum();
		dp.pcanv.drawVelocity();
		dp.pcanv.repaint();
	}
}
