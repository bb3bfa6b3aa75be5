package app.home.bind

/** Which address the IP card shows: the device's LAN address or the public one. */
enum class AccessMode { LAN, WAN }
