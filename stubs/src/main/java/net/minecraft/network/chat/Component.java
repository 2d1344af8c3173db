// Stand-in for Minecraft's Component: a literal text with an optional colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class Component {
    private final String text;
    public ChatFormatting color;

    private Component(String text) { this.text = text; }
    public static Component m_237113_(String text) { return new Component(text); }
    public Component m_130940_(ChatFormatting color) { this.color = color; return this; }
    public String getString() { return text; }
}
