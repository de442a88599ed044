/*
 * Carries one simulation's identifiers, grid size, step counters and corral bounds as a
 * serializable value, and setStatus copies every numeric field from another instance into this one
 * while leaving both IDs untouched.
 */
package velrenex.af;

import java.io.Serializable;

public class SimStatus implements Serializable {
	public int gsizeX, gsizeY, step, totalSteps;
	public int[] corral = new int[4];
	public String simulationID, opponentID;

	public SimStatus(String sid, String opid, int sX, int sY) {
		simulationID = sid;
		opponentID = opid;
		gsizeX = sX;
		gsizeY = sY;
		step = 0;
	}

	public int getSizeX() {
		return gsizeX;
	}

	public int getSizeY() {
		return gsizeY;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int s) {
		step = s;
	}

	public void setTotalSteps(int s) {
		totalSteps = s;
	}

	public int getTotalSteps() {
		return totalSteps;
	}

	/**
	 * Copies the first four entries of cr into the existing array, so cr must hold at least four,
	 * and later changes to cr do not reach this object.
	 */
	public void setCorral(int[] cr) {
		for (int i = 0; i < 4; i++) {
			corral[i] = cr[i];
		}
	}

	public int[] getCorral() {
		return corral;
	}

	public void setStatus(SimStatus s) {
		gsizeX = s.gsizeX;
		gsizeY = s.gsizeY;
		step = s.step;
		totalSteps = s.totalSteps;
		for (int i = 0; i < 4; i++) {
			corral[i] = s.corral[i];
		}
	}

	public String getSimulationID() {
		return simulationID;
	}

	public String getOpponentID() {
		return opponentID;
	}
}
