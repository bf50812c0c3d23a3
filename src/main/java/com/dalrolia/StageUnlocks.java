/*
 * Tracks which of ten stages are unlocked as 0/1 flags, persisted through GameData's install
 * string with one digit per stage.
 */
package com.dalrolia;

/**
 * @ClassName: StageUnlocks
 */
public final class StageUnlocks {
	MainGame game;
	public int unlockCost = 1000;
	public int[] stageCosts = { 0, 2000, 4000, 6000, 6000, 9000, 9000, 8000, 12000, 15000 };
	public int currentStage = -1;
	public int[] unlocked = new int[10];

	public StageUnlocks(MainGame mc) {
		this.game = mc;
		loadUnlocked();
		// Stage 0 is forced unlocked after loading, whatever the saved string holds.
		this.unlocked[0] = 1;
	}

	private void loadUnlocked() {
		String installedStages = GameData.getInstance(this.game).getInstall();
		// Flags are set only for as many stages as the string has characters, and any character
		// except '0' unlocks. For example, "1010" unlocks stages 0 and 2 and leaves 4–9 at 0.
		for (int i = 0; (i < installedStages.length()) && (i < this.unlocked.length); i++) {
			if (installedStages.charAt(i) != '0') {
				this.unlocked[i] = 1;
			} else {
				this.unlocked[i] = 0;
			}
		}
	}

	public final void saveUnlocked() {
		String installedStages = "";
		for (int i = 0; i < this.unlocked.length; i++) {
			installedStages = installedStages + this.unlocked[i];
		}
		GameData.getInstance(this.game).setInstall(installedStages);
	}

	/**
	 * A stage outside 0–9 throws ArrayIndexOutOfBoundsException.
	 */
	public final boolean isUnlocked(int stage) {
		return this.unlocked[stage] > 0;
	}
}
