// Stand-in for Mojang's PoseStack.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Pose(new Matrix4f())); }

    public void m_85836_() { stack.push(new Pose(new Matrix4f(top()))); }
    public void m_85849_() { stack.pop(); }
    public void m_252781_(Quaternionf rotation) { top().rotate(rotation); }
    public void m_85837_(double x, double y, double z) { top().translate((float) x, (float) y, (float) z); }
    public void m_252880_(float x, float y, float z) { top().translate(x, y, z); }
    public void m_85841_(float x, float y, float z) { top().scale(x, y, z); }
    public Pose m_85850_() { return stack.peek(); }
    private Matrix4f top() { return stack.peek().m_252922_(); }

    /**
     * Holds only the pose matrix, whereas the game's Pose also carries a normal matrix.
     */
    public record Pose(Matrix4f m_252922_) {}
}
