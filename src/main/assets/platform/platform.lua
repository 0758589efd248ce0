-- Platform settings read by PlatformUtils.getPlatformName.
platform = {
    ditch_name = "suchgame",
}
