/*
 * Tests drive the pendulum window, its applet wrapper and the integrator's main method through
 * their package fields, checking simulation time, energy, bar values and pixel colours in the
 * offscreen images. Listeners are called directly on the event thread through press and moveBar,
 * so each handler has finished before the next assertion. waitFor polls shared state written by
 * the animation thread.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;

import org.junit.Test;

public class DPendulumTest {

	/**
	 * Polls up to 400 times, 50 ms apart (about 20 seconds), then asserts once more, so a
	 * condition that never holds fails the test.
	 */
	static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {Thread.sleep(50);}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Counts pixels in the top-left w by h region whose RGB matches; 0xFFFFFF masks off alpha, and
	 * the image must be a BufferedImage or the cast throws.
	 */
	static int count(Image img, int rgb, int w, int h) {
		int n = 0;
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				if ((((BufferedImage) img).getRGB(x, y) & 0xFFFFFF) == rgb) {n++;}
			}
		}
		return n;
	}

	static void show(Component c) {
		JFrame f = new JFrame();
		f.getContentPane().add(c);
		f.setSize(780, 380);
		f.setVisible(true);
	}

	static DPendulumMain show() throws Exception {
		DPendulumMain dp = new DPendulumMain();
		show(dp);
		// Returns only once the clock has advanced past zero, so the animation thread has taken at
		// least one step.
		waitFor(() -> dp.pcanv.penduclass.gett() > 0);
		return dp;
	}

	static void press(DPendulumMain dp) throws Exception {
		EventQueue.invokeAndWait(() -> dp.ssb.getActionListeners()[0]
			.actionPerformed(new ActionEvent(dp.ssb, ActionEvent.ACTION_PERFORMED, "")));
	}

	static void moveBar(DPendulumMain dp, int i, int value) throws Exception {
		EventQueue.invokeAndWait(() -> {
			dp.bar[i].setValue(value);
			// The first listener gets a TRACK event carrying the same value the bar was just set
			// to.
			dp.bar[i].getAdjustmentListeners()[0].adjustmentValueChanged(new AdjustmentEvent(
				dp.bar[i], AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, value));
		});
	}

	@Test
	public void windowSwingsAndGathersSection() throws Exception {
		DPendulumMain.main(new String[0]);
		JFrame f = null;
		// The window is found by title; if none matches, f stays null and the next line throws.
		for (Frame fr : Frame.getFrames()) {if ("Double Pendulum".equals(fr.getTitle())) {f = (JFrame) fr;}}
		DPendulumMain dp = (DPendulumMain) f.getContentPane().getComponent(0);
		assertEquals(Math.PI, dp.pcanv.penduclass.getq(0), 0.5);
		waitFor(() -> dp.pcanv.penduclass.gett() > 0.5);
		assertNotEquals(Math.PI, dp.pcanv.penduclass.getq(0), 1e-3);
		assertTrue(count(dp.pcanv.offscreen, 0xFFFFFF, 150, 25) > 0); // E=...
		waitFor(() -> count(dp.poic.offscreen, 0xFFFF00, 300, 300) > 0);
		dp.stop();
	}

	@Test
	public void startStopAndBars() throws Exception {
		DPendulumMain dp = show();
		waitFor(() -> count(dp.poic.offscreen, 0xFFFF00, 300, 300) > 0);
		Thread th = dp.pcanv.penduthread;
		// A stop and a restart must end the old thread th, so the restarted loop runs on a new
		// thread.
		press(dp); // a quick stop and start leaves one loop running
		press(dp);
		assertFalse(th.isAlive());
		press(dp); // stop
		double t = dp.pcanv.penduclass.gett();
		Thread.sleep(200);
		// Exact equality: a stopped simulation must not move the clock at all in 200 ms.
		assertEquals(t, dp.pcanv.penduclass.gett(), 0);
		assertTrue(dp.bar[0].isEnabled());
		assertTrue(count(dp.pcanv.offscreen, 0x00FF00, 300, 300) > 0); // velocity lines

		// The asserted values fit angle = (500 - value)·2π/1000 and velocity = (500 - value)/25:
		// 250 gives π/2, 500 gives 0, 375 gives 5.
		moveBar(dp, 0, 250);
		moveBar(dp, 1, 500);
		moveBar(dp, 2, 375);
		moveBar(dp, 3, 500);
		assertEquals(Math.PI / 2, dp.pcanv.penduclass.getq(0), 1e-9);
		assertEquals(0, dp.pcanv.penduclass.getq(1), 1e-9);
		assertEquals(5, dp.pcanv.penduclass.getp(0), 1e-9);
		double e = dp.pcanv.penduclass.getE();
		// The displayed energy is the exact energy truncated to two decimals.
		assertEquals((int) (100 * e) / 100.0, dp.pcanv.E, 0);

		press(dp); // start
		// Starting clears the section image, so no yellow point is left from the earlier run.
		assertEquals(0, count(dp.poic.offscreen, 0xFFFF00, 300, 300));
		assertFalse(dp.bar[0].isEnabled());
		waitFor(() -> dp.pcanv.penduclass.gett() > t + 0.5);
		assertEquals(e, dp.pcanv.penduclass.getE(), 1e-3);
		dp.stop();
	}

	@Test
	public void barsWrapAnglesAndClampVelocities() {
		DPendulumMain dp = new DPendulumMain();
		// By the same mapping, ±(π/2 + 2π) wrap to 250 and 750, 25 would give -125 and is held at
		// 0, and -3 gives 575.
		double[] x = {Math.PI / 2 + 2 * Math.PI, -Math.PI / 2 - 2 * Math.PI, 25, -3};
		for (int i = 0; i < 4; i++) {dp.pcanv.penduclass.setx(i, x[i]);}
		dp.changeState();
		int[] want = {250, 750, 0, 575};
		for (int i = 0; i < 4; i++) {assertEquals(want[i], dp.bar[i].getValue(), 1);}
	}

	@Test
	public void crossingIsInterpolatedWrappedAndMapped() {
		DPendulumMain dp = new DPendulumMain();
		double[] next = {1.2 + 2 * Math.PI, -1.4 - 2 * Math.PI, -2, 0};
		dp.pcanv.penduclass = new DPImplicitGauss4(new double[] {1 + 2 * Math.PI, -1 - 2 * Math.PI, 2, 0},
			1, 1, 1, 0.8, 0.01, 0) {
			// Each step jumps straight to the fixed state next, so the crossing position is known
			// exactly.
			public void nextstep() {x = next.clone();}
		};
		dp.pcanv.nextTime();
		// p[0] stays negative: no crossing, no new point
		dp.pcanv.nextTime();
		// q=(1.1, -1.2) at p[0]=0 maps to (300*(1.1+pi)/2pi, 300*(pi+1.2)/2pi)
		assertEquals(1, count(dp.poic.offscreen, 0xFFFF00, 300, 300));
		// p[0] going from 2 to -2 puts the crossing halfway, at q=(1.1+2π, -1.2-2π), wrapped to
		// (1.1, -1.2); 300·4.2416/6.2832 ≈ 202.5 and 300·4.3416/6.2832 ≈ 207.3 give pixel (202,
		// 207).
		assertEquals(0xFFFF00, ((BufferedImage) dp.poic.offscreen).getRGB(202, 207) & 0xFFFFFF);
	}

	@Test
	public void energyDriftMain() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
		// Both streams are restored in finally so a failing main leaves later output unredirected.
		PrintStream stdout = System.out, stderr = System.err;
		System.setOut(new PrintStream(out));
		System.setErr(new PrintStream(err));
		try {
			DPImplicitGauss4.main(new String[0]);
		} finally {
			System.setOut(stdout);
			System.setErr(stderr);
		}
		// E of q=(pi, 0.9pi) at rest: 2*9.8*2 + 9.8*0.8*(1-cos(0.9pi))
		assertEquals(39.2 + 7.84 * (1 + Math.cos(0.1 * Math.PI)), Double.parseDouble(err.toString().trim()), 1e-9);
		String[] lines = out.toString().trim().split("\n");
		assertEquals(10000, lines.length);
		// Each of the 10000 lines has a second field under 1e-2 in size, and the last line's first
		// field is 100.
		for (String l : lines) {assertTrue(l, Math.abs(Double.parseDouble(l.split(" ")[1])) < 1e-2);}
		assertEquals(100, Double.parseDouble(lines[lines.length - 1].split(" ")[0]), 1e-6);
	}

	@Test
	public void appletStopsAndRestarts() throws Exception {
		DPendulumApp app = new DPendulumApp();
		app.init();
		show(app);
		app.start();
		DPenduCanvas pc = app.dpm.pcanv;
		waitFor(() -> pc.penduclass.gett() > 0);
		Thread th = pc.penduthread;
		// Stopping the applet must end the animation thread before start creates a new one.
		app.stop();
		assertFalse(th.isAlive());
		double t = pc.penduclass.gett();
		app.start();
		pc.repaint();
		waitFor(() -> pc.penduclass.gett() > t + 0.1);
		app.stop();
	}
}
