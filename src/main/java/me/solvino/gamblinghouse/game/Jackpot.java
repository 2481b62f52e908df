/*
 * Declares an empty class; it has no fields or methods.
 */
package me.solvino.gamblinghouse.game;

public class Jackpot {
}
