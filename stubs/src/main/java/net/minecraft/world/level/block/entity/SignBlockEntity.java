// Stand-in for Minecraft's SignBlockEntity: the text a sign block holds on its two faces.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import java.util.stream.Collectors;

import host.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class SignBlockEntity {
    public final BlockPos pos;
    public SignText front = new SignText(), back = new SignText();
    public SignBlockEntity(BlockPos pos) { this.pos = pos; }
    public void m_276956_(SignText text, boolean isFront) { if (isFront) front = text; else back = text; }
    /**
     * Only prints both faces here; nothing is saved or sent to clients.
     */
    public void m_6596_() { Launcher.say("sign at " + pos + ": front " + describe(front) + ", back " + describe(back)); }
    private static String describe(SignText text) { return Arrays.stream(text.lines).map(Component::getString).collect(Collectors.joining(" / ", "\"", "\" " + text.color)); }
}
