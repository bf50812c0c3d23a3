/*
 * Stand-in for the outside analytics and store services the game reports to (not their source):
 * each call is logged with the prefix "[services] " and its name kept in calls(). buyCoins answers
 * unpaid: nothing is credited and nothing calls back.
 */
package com.dalrolia.services;

import android.app.Activity;

import com.dalrolia.GameEventListener;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsTracker {
	private static final List<String> calls = new ArrayList<String>();

	/** The names of the calls made so far, in order. */
	public static List<String> calls() {
		return calls;
	}

	private static void log(String name, String detail) {
		calls.add(name);
		System.out.println("[services] " + name + detail);
	}

	public static void init(Activity activity) {
		log("init", "");
	}

	public static void setListener(GameEventListener listener) {
		log("setListener", "");
	}

	public static void onScreenShown() {
		log("onScreenShown", "");
	}

	public static void onScreenBack() {
		log("onScreenBack", "");
	}

	public static void onReturnToMenu() {
		log("onReturnToMenu", "");
	}

	public static void onGameStart() {
		log("onGameStart", "");
	}

	public static void onGameHalted() {
		log("onGameHalted", "");
	}

	public static void onBackKeyPause() {
		log("onBackKeyPause", "");
	}

	public static void onExitRequest() {
		log("onExitRequest", "");
	}

	public static void reportKills(int kills) {
		log("reportKills", " " + kills);
	}

	public static void buyCoins(int item) {
		log("buyCoins", " " + item + ": unpaid, nothing credited");
	}

	public static void openGameCenter() {
		log("openGameCenter", "");
	}
}
