/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.audio.SoundManager (not its
 * source): plays nothing, keeps what was loaded, played and switched on, and logs each play and
 * music change.
 */
package com.doodlemobile.basket.audio;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SoundManager {
	boolean soundOn = true;
	boolean musicOn = true;
	boolean paused = false;
	int bgMusic = 0;
	ArrayList<Integer> played = new ArrayList<Integer>();
	HashSet<Integer> loaded = new HashSet<Integer>();

	public SoundManager() {
	}

	public void loadSound(Context context, int rawId) {
		loaded.add(rawId);
	}

	public void playSound(int rawId) {
		if (!soundOn)
			return;
		played.add(rawId);
		System.out.println("[engine] sound: " + name(rawId));
	}

	public void playSound(int rawId, int code) {
		playSound(rawId);
	}

	public void setSoundOn(boolean on) {
		soundOn = on;
	}

	public void setMusicOn(boolean on) {
		musicOn = on;
	}

	public void setBgMusic(Context context, int rawId, boolean loop) {
		if (bgMusic == rawId)
			return;
		bgMusic = rawId;
		System.out.println("[engine] music: " + name(rawId));
	}

	public void update() {
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
	}

	public boolean isSoundOn() {
		return soundOn;
	}

	public boolean isMusicOn() {
		return musicOn;
	}

	public boolean isPaused() {
		return paused;
	}

	public int getBgMusic() {
		return bgMusic;
	}

	public List<Integer> getPlayed() {
		return played;
	}

	public Set<Integer> getLoaded() {
		return loaded;
	}

	private static String name(int rawId) {
		return "0x" + Integer.toHexString(rawId);
	}
}
