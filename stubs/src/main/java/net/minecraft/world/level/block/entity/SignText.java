// Stand-in for Minecraft's SignText: an immutable colour and four lines.
package net.minecraft.world.level.block.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.DyeColor;

public final class SignText {
    public final DyeColor color;
    public final Component[] lines;

    public SignText() { this(DyeColor.BLACK, new Component[] {Component.m_237113_(""), Component.m_237113_(""), Component.m_237113_(""), Component.m_237113_("")}); }
    private SignText(DyeColor color, Component[] lines) { this.color = color; this.lines = lines; }
    public SignText m_276901_(DyeColor color) { return new SignText(color, lines); }
    public SignText m_276913_(int line, Component text) { Component[] copy = lines.clone(); copy[line] = text; return new SignText(color, copy); }
}
