/*
 * Interface with one callback that receives an integer coin amount to add.
 */
package com.dalrolia;

/**
 * @ClassName: GameUiListener
 */
public abstract interface GameUiListener {
	public abstract void addCoins(int amount);
}
