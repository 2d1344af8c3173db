// Stand-in for Forge's network event.
package net.minecraftforge.network;

import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    public static class Context {
        public boolean packetHandled;

        /**
         * Runs the work at once on the calling thread here, not queued to the main thread.
         */
        public void enqueueWork(Runnable work) { work.run(); }
        public void setPacketHandled(boolean handled) { packetHandled = handled; }
    }
}
