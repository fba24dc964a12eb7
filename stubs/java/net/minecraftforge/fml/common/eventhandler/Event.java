// Stand-in for Forge's Event (stubs/, not shipped): the base of everything posted on an event bus.
package net.minecraftforge.fml.common.eventhandler;

/**
 * No canceled flag or result, unlike Forge's Event.
 */
public class Event {
}
