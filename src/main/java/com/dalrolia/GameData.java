/*
 * Holds the game's saved settings and progress in memory and mirrors changes to the "Score"
 * SharedPreferences file. One instance is created lazily and loads every value at construction;
 * each setter writes its key with commit. Score and message are each paired with a DesCipher
 * string, so a stored value changed without its matching string can be detected at load.
 */
package com.dalrolia;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @ClassName: GameData
 */
public final class GameData {
	private Context context;
	public String check;
	public String checkDigest;
	public int life;
	public int message;
	public int score;
	public int startType;
	public int sound;
	public int music;
	public String install;
	public int times;
	public int rated;
	private static GameData instance = null;

	private GameData(Context context) {
		this.context = context;
		SharedPreferences prefs = this.context.getSharedPreferences("Score", 0);
		this.score = prefs.getInt("gameScore", 0);
		this.check = prefs.getString("gameCheck", "");
		this.checkDigest = prefs.getString("gameCheckDigest", "");
		this.life = prefs.getInt("gameLife", 3);
		this.message = prefs.getInt("gameMessage", 0);
		this.startType = prefs.getInt("gameStartType", 1000);
		this.music = prefs.getInt("gameMusic", 1);
		this.sound = prefs.getInt("gameSound", 1);
		this.install = prefs.getString("gameInstall", "");

		DesCipher.encrypt(this.score + "");
		// A non-empty check that does not match the encrypted score resets the score to 0 and
		// clears the check. An empty check, as on a first run, passes.
		if ((this.check.length() > 0) && (!this.check.equals(DesCipher.encrypt(this.score + "")))) {
			this.score = 0;
			this.check = "";
		}
		DesCipher.encrypt(this.message + "");
		// A mismatched message digest clears the score check and leaves message as stored.
		if ((this.checkDigest.length() > 0) && (!this.checkDigest.equals(DesCipher.encrypt(this.message + "")))) {
			this.check = "";
		}
		this.times = prefs.getInt("gameTimes", 0);
		this.rated = prefs.getInt("gameRated", 0);
	}

	/**
	 * The first Context given is kept for all later reads and writes; later arguments are ignored.
	 */
	public static GameData getInstance(Context context) {
		if (instance == null) {
			instance = new GameData(context);
		}
		return instance;
	}

	public final void setStartType(int startType) {
		this.startType = startType;
		this.context.getSharedPreferences("Score", 0).edit().putInt("gameStartType", this.startType).commit();
	}

	public final void setInstall(String install) {
		this.install = install;
		this.context.getSharedPreferences("Score", 0).edit().putString("gameInstall", this.install).commit();
	}

	public final boolean hasAnything() {
		return this.context.getSharedPreferences("Score", 0).getBoolean("anything", false);
	}

	public final int getStartType() {
		return this.startType;
	}

	public final void setScore(int score) {
		this.score = score;
		// The check is recomputed before saving so the score and its check are written together,
		// though each put commits separately.
		this.check = DesCipher.encrypt(this.score + "");
		SharedPreferences prefs = this.context.getSharedPreferences("Score", 0);
		prefs.edit().putInt("gameScore", this.score).commit();
		prefs.edit().putString("gameCheck", this.check).commit();
	}

	public final int getScore() {
		return this.score;
	}

	public final void setSound(int sound) {
		this.sound = sound;
		this.context.getSharedPreferences("Score", 0).edit().putInt("gameSound", this.sound).commit();
	}

	public final String getInstall() {
		return this.install;
	}

	public final void setMusic(int music) {
		this.music = music;
		this.context.getSharedPreferences("Score", 0).edit().putInt("gameMusic", this.music).commit();
	}

	public final void resetLife() {
		this.life = 4;
		this.context.getSharedPreferences("Score", 0).edit().putInt("gameLife", this.life).commit();
	}

	/**
	 * Saves whatever message currently holds, with a fresh digest, so it must run after message
	 * changes.
	 */
	public final void saveMessage() {
		this.checkDigest = DesCipher.encrypt(this.message + "");
		SharedPreferences prefs = this.context.getSharedPreferences("Score", 0);
		prefs.edit().putInt("gameMessage", this.message).commit();
		prefs.edit().putString("gameCheckDigest", this.checkDigest).commit();
	}

	public final void setAnything() {
		this.context.getSharedPreferences("Score", 0).edit().putBoolean("anything", true).commit();
	}
}
