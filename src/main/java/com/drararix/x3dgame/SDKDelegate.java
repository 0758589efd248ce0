package com.drararix.x3dgame;

/**
 * The game's SDK delegate, of which X3DGameActivity keeps one static instance.
 */
public class SDKDelegate {
}
