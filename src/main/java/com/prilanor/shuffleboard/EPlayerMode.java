/*
 * Enumerates the three player modes: SinglePlayer, CPUTwoPlayer and TwoPlayer.
 */
package com.prilanor.shuffleboard;

public enum EPlayerMode {
	SinglePlayer,
	CPUTwoPlayer,
	TwoPlayer
}
