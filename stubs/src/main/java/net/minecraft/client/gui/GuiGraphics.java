// Stand-in for the game's GuiGraphics: records each draw as a line for the host.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() { return pose; }
    /**
     * Nothing is rendered: each call adds a line to drawn, with positions mapped through the
     * current pose.
     */
    public void m_280137_(Font font, String text, int x, int y, int colour) {
        drawn.add("text \"" + text + "\" at " + at(x, y) + " scale " + n(matrix().getScale(new Vector3f()).x) + " colour " + hex(colour));
    }
    public void m_280509_(int x1, int y1, int x2, int y2, int colour) { drawn.add("fill " + at(x1, y1) + " " + at(x2, y2) + " colour " + hex(colour)); }

    private Matrix4f matrix() { return pose.m_85850_().m_252922_(); }
    private String at(int x, int y) { Vector3f p = matrix().transformPosition(x, y, 0, new Vector3f()); return n(p.x) + "," + n(p.y); }
    private static String n(float v) { return v == Math.round(v) ? Integer.toString(Math.round(v)) : Float.toString(v); }
    private static String hex(int colour) { return String.format("%08X", colour); }
}
