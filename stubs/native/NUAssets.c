/* Stand-in for the engine's native library libNUAssets: the project has no native code of its own,
 * so this empty library only lets X3DGameActivity's System.loadLibrary("NUAssets") succeed. */
void NUAssets_stub(void) {}
