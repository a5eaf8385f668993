/*
4th-order implicit Gauss-Runge-Kutta method
for double pendulum
*/

public class DPImplicitGauss4 {

	/**
	 * Layout: x[0], x[1] are the angles q, x[2], x[3] their angular velocities p, as used by
	 * calcdxdt.
	 */
	public double[] x = new double[n];	// variables (q or p)
	public	double[] xtmp1 = new double[n];
	public	double[] xtmp2 = new double[n];
	public	double[] dxdt1 = new double[n];
	public	double[] dxdt2 = new double[n];
	public	double[] k1 = new double[n];
	public	double[] k2 = new double[n];

	public	double t;		// time
	public	double dt;		// time step
	public	double dq;		// q1-q2
	public	double m1,m2,l1,l2;	// model parameters
	public	double cosdq,sindq;	// cos(dq),sin(dq)
	public	double l,M;		// l2/l1, m2/(m1+m2)
	public	double Ml;		// M*l
	public	double omeg2;		// g/l1

	public static final int n=4;		// # of variables
	public static final double g = 9.8;
	/**
	 * Stage matrix of the two-stage Gauss method; a12 is about -0.0387 and a21 about 0.5387.
	 */
	public static final double a11 = 0.25;
	public static final double a12 = 0.25 - Math.sqrt(3.0)/6.0;
	public static final double a21 = 0.25 + Math.sqrt(3.0)/6.0;
	public static final double a22 = 0.25;

	int itn;	// # of iteration in implicit computation

	public DPImplicitGauss4(
	double[] ds, // initial condition
	double m1, double m2,	// masses
	double l1, double l2,	// length
	double dt,	// time step
	int itn	// # of iteration
	){
		// ds must hold at least n values; k1 and k2 start at zero, which is the first guess for
		// the stages.
		for (int i = 0; i < n; i++) {
			x[i] = ds[i];
			k1[i] = 0;
			k2[i] = 0;
		}

		this.m1 = m1;
		this.m2 = m2;
		M=m2/(m1+m2);
		this.dq = ds[0]-ds[1];
		this.l1=l1;
		this.l2=l2;
		l=l2/l1;
		Ml=M*l;
		omeg2=g/l1;
		this.dt=dt;
		this.itn=itn;
		// calcdxdt overwrites dq, sindq and cosdq on every call, so these zeros are never used in
		// the physics.
		sindq=0;
		cosdq=0;
		t=0;
	}

	// Advance 1 step by 4th order implicit Gauss Runge-Kutta method.
	public void nextstep(){
		// Fixed-point iteration of the implicit stage equations, reusing the previous step's k1,
		// k2 as the guess; with itn of 0 and fresh zero stages x never moves.
		for (int i = 0; i < itn; i++) {updatek();}
		// Both Gauss weights are 0.5.
		for (int i = 0; i < n; i++) {x[i] += 0.5 * (k1[i] + k2[i]);}
		t += dt;
	}

	// Updating k1,k2 for Runge-Kutta
  public void updatek(){
    // Both stage points are built from the old k1 and k2 before either is overwritten, so the two
    // loops must stay separate.
    for (int i = 0; i < n; i++) {
      xtmp1[i] = x[i] + a11 * k1[i] + a12 * k2[i];
      xtmp2[i] = x[i] + a21 * k1[i] + a22 * k2[i];
    }
		calcdxdt(xtmp1, dxdt1);
		calcdxdt(xtmp2, dxdt2);
    for (int i = 0; i < n; i++) {
      k1[i] = dt * dxdt1[i];
      k2[i] = dt * dxdt2[i];
    }
  }

	/*
	Calculate dx/dt under the condition of given values x[]
	using the equations of motion of the double pendulum
	*/
	public void calcdxdt(double[] x, double[] dxdt) {
		dq = x[0]-x[1];
		cosdq=Math.cos(dq);
		sindq=Math.sin(dq);

		dxdt[0] = x[2];		// dq[0]/dt = p[0]
		dxdt[1] = x[3];		// dq[1]/dt = p[1]

		// denominator
		double	deno = l-Ml*cosdq*cosdq;
		double	p1sq = x[2]*x[2];		// p[0]*p[0], p[0]^2
		double	p2sq = x[3]*x[3];		// p[1]*p[1]
		double	s1 = Math.sin(x[0]);	// x[0]=q[0]
		double	s2 = Math.sin(x[1]);	// x[1]=q[1]

		// calculating dp[0]/dt
		double g1 = -s1+M*cosdq*s2;
		double g2 = l*p2sq+cosdq*p1sq;
		dxdt[2] = (omeg2*l*g1-Ml*g2*sindq)/deno;

		// calculating dp[1]/dt
		g1 = omeg2*(cosdq*s1-s2);
		g2 = p1sq+Ml*p2sq*cosdq;
		dxdt[3] = (g1+g2*sindq)/deno;
	}

	public double getx(int i){return x[i];}
	public double getq(int i){return x[i];}
	public double getp(int i){return x[i+2];}
	public void setx(int i, double z){x[i] = z;}
	public double gett(){return t;}

	/**
	 * Energy is zero at rest hanging straight down, where both cosines are 1.
	 */
	public double getE(){
		double E;
		E=0.5*(m1+m2)*l1*l1*x[2]*x[2] + 0.5*m2*l2*l2*x[3]*x[3]
			+ m2*l1*l2*x[2]*x[3]*Math.cos(x[0]-x[1])
			+(m1+m2)*g*l1*(1-Math.cos(x[0])) + m2*g*l2*(1-Math.cos(x[1]));
		return E;
	}

  public static void main(String args[]){
		double m1,m2,l1,l2;
		double[] ds = new double[n];
		ds[0] = Math.PI;
		ds[1] = 0.9*Math.PI;
		ds[2] = 0.0;
		ds[3] = 0.0;
		m1 = 1.0;
		m2 = 1.0;
		l1 = 1.0;
		l2 = 0.8;

		// calculating interval
		double dt = 0.01;

		// constructor
		DPImplicitGauss4 p = new DPImplicitGauss4(ds, m1, m2, l1, l2, dt, 10);
		double E = p.getE();

		System.err.println(E);

		// Initial energy goes to stderr; each line on stdout is time and energy drift.
		while (p.gett()<100) {
			p.nextstep();
			System.out.println(p.gett()+" "+(E-p.getE()));
		}
	}

}
