/*
 * Registers the client's rendering hooks on the mod event bus: the puppet entity's renderer and a
 * warning overlay. Each frame the overlay asks ClientEncounter.distance for the rounded distance
 * to the nearest tracked hunter. It draws that number large near the top of the screen and a "RUN"
 * warning near the bottom, flashing red.
 */
package com.jacob.hauntedpuppet.client;

import com.jacob.hauntedpuppet.HauntedPuppet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "hauntedpuppet", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientEvents {
    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(HauntedPuppet.PUPPET.get(), PuppetRenderer::new);
    }

    @SubscribeEvent
    public static void overlays(RegisterGuiOverlaysEvent event) {
        // Drawn above every other overlay, only while a hunter encounter is tracked and the HUD is
        // not hidden.
        event.registerAboveAll("hunter_warning", (gui, graphics, partial, width, height) -> {
            // A negative result means no hunter is tracked or there is no player or level, so
            // nothing is drawn.
            int blocks = ClientEncounter.distance(partial);
            if (blocks < 0) return;
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91066_.f_92062_) return;
            Font font = mc.f_91062_;
            // The colour alternates every 7 player ticks: ticks 0–6 give the bright red, 7–13 the
            // dark red, then it repeats.
            boolean flash = mc.f_91074_.f_19797_ / 7 % 2 == 0;
            int red = flash ? 0xFFFF1828 : 0xFF8B101C;
            // The number sits an eighth of the way down the screen but never above 16 pixels; a
            // height of 480 gives y = 60.
            int y = Math.max(16, height / 8);
            // The pose is pushed so the doubled scale applies only to the number and is popped
            // before the smaller text.
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(width / 2F, y, 0F);
            graphics.m_280168_().m_85841_(2F, 2F, 1F);
            graphics.m_280137_(font, Integer.toString(blocks), 0, 0, red);
            graphics.m_280168_().m_85849_();
            graphics.m_280137_(font, "blocks", width / 2, y + 22, 0xFFB7B7B7);
            // A 96-pixel-wide, one-pixel-tall bar under the "blocks" label, in the same flashing
            // colour.
            graphics.m_280509_(width / 2 - 48, y + 36, width / 2 + 48, y + 37, red);
            graphics.m_280137_(font, "RUN", width / 2, height - 62, red);
            graphics.m_280137_(font, "IT IS " + blocks + " BLOCKS AWAY FROM YOU",
                    width / 2, height - 47, red);
        });
    }
}
