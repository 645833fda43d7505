// Stand-in for the Bukkit API, not the real one: the stand-in server has no world, so a place holds nothing.
package org.bukkit;

public class Location {
}
