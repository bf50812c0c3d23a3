/*
 * Callbacks for game events: game over, selecting a type, moving to a position and removing an id.
 */
package com.dalrolia;

/**
 * @ClassName: GameEventListener
 */
public abstract interface GameEventListener {
	public abstract void showGameOver();

	public abstract void onSelect(int type);

	public abstract void onMove(int posX, int posY);

	public abstract void onRemove(int id);
}
