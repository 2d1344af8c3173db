// Stand-in for Forge's network registry.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        // Client and server are one process here, so each side sees the other's version at once.
        String offered = version.get();
        if (!clientAccepted.test(offered) || !serverAccepted.test(offered)) throw new IllegalStateException("Channel " + name + " refuses version " + offered);
        return new SimpleChannel();
    }
}
