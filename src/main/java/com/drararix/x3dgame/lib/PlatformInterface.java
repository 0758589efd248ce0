package com.drararix.x3dgame.lib;

/**
 * A platform function the engine's scripts call by id through PlatformInterfaceManager.
 */
public interface PlatformInterface {
    String PlatformFunc(String json, int returnFuncId);
}
