// Stand-in for Forge's registration event.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/**
 * Carries no registry key, unlike Forge's event.
 */
public class RegisterEvent extends Event {
}
