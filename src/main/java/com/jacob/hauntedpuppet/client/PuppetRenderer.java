/*
 * Draws the puppet from its own triangle meshes, read from gzip resources into up to ten static
 * GPU vertex buffers per detail tier. Each frame a tier is chosen by squared camera distance. The
 * whole body is posed for death, kill, crawl, climb or upright movement, then each part is turned
 * about fixed pivot points before its buffer is drawn with the current pose and projection. Only
 * the newest renderer's buffers stay alive, because each constructor closes the cache of the one
 * before it.
 */
package com.jacob.hauntedpuppet.client;

import com.jacob.hauntedpuppet.PuppetConfig;
import com.jacob.hauntedpuppet.PuppetEntity;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class PuppetRenderer extends EntityRenderer<PuppetEntity> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("hauntedpuppet", "textures/entity/puppet-performance.png");
    private static final ResourceLocation ORIGINAL_TEXTURE =
            new ResourceLocation("hauntedpuppet", "textures/entity/puppet-original.jpeg");
    /**
     * Death-age ticks at which a short two-tick twitch starts.
     */
    private static final int[] DEATH_TWITCHES = {36, 48, 60};
    /**
     * Shared across instances so the next constructor can free these buffers.
     */
    private static MeshCache previous;

    private final MeshCache meshes;

    public PuppetRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.42F;
        // release the GPU buffers of the renderer this one replaces
        if (previous != null) previous.close();
        meshes = new MeshCache();
        previous = meshes;
    }

    @Override
    public ResourceLocation m_5478_(PuppetEntity entity) {
        return PuppetConfig.DETAIL.get() == 2 ? ORIGINAL_TEXTURE : TEXTURE;
    }

    @Override
    public void m_7392_(PuppetEntity entity, float yaw, float partial, PoseStack pose,
                       MultiBufferSource buffer, int light) {
        // This is a squared distance, compared by MeshCache.tier against squared thresholds.
        double distance = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_()
                .m_82557_(entity.m_20182_());
        Mesh mesh = meshes.tier(distance);
        if (mesh == null) return;
        float time = entity.f_19797_ + partial;
        int state = entity.state();
        boolean crawl = state == PuppetEntity.CRAWL;
        boolean climb = state == PuppetEntity.CLIMB;
        boolean death = !entity.m_6084_();
        boolean kill = state == PuppetEntity.KILL;
        float deathAge = entity.f_20919_ + partial;
        float killAge = entity.animationTime(partial);
        // Rises from 0 to 1 over the first 5 kill ticks and falls back to 0 at 10, then stays 0
        // because of the clamp; killAge 5 gives sin(0.5π) = 1.
        float strike = Mth.m_14031_(Mth.m_14036_(killAge / 10F, 0F, 1F) * (float) Math.PI);
        // Walk speed is tripled and capped at 1, so a speed of 0.2 gives 0.6; it is forced to 0
        // during death and kill so limb swings stop.
        float moving = death || kill ? 0F : Math.min(1F, entity.f_267362_.m_267711_(partial) * 3F);
        float step = time * (climb ? 0.38F : crawl ? 0.36F : 0.43F);
        float stride = Mth.m_14031_(step);

        pose.m_85836_();
        // Together with the next rotation this turns the model by −yaw degrees.
        pose.m_252781_(Axis.f_252436_.m_252977_(180F - yaw));
        pose.m_252781_(Axis.f_252436_.m_252977_(180F));

        if (death) {
            float fall = Mth.m_14036_(deathAge / 26F, 0F, 1F);
            // Smoothstep over 26 ticks: at deathAge 13, fall is 0.5 and stays 0.5, easing in and
            // out around it.
            fall = fall * fall * (3F - 2F * fall);
            pose.m_85837_(0, .36D * fall, 0);
            pose.m_252781_(Axis.f_252529_.m_252977_(-90F * fall));
            for (int burst : DEATH_TWITCHES) {
                float t = deathAge - burst;
                // Each twitch lasts two ticks, with sin(tπ/2) peaking at t = 1.
                if (t >= 0F && t < 2F) {
                    float twitch = Mth.m_14031_(t * (float) Math.PI / 2F);
                    pose.m_252781_(Axis.f_252403_.m_252977_(twitch * 11F));
                    pose.m_252781_(Axis.f_252529_.m_252977_(twitch * -7F));
                }
            }
        } else if (kill) {
            // Negative values of the slam wave are clipped to zero below, so the lean swings
            // between 18 and 40 degrees.
            float slam = Mth.m_14031_(killAge * .31F);
            pivot(pose, 0D, 1.22D, 0D);
            pose.m_252781_(Axis.f_252529_.m_252977_(18F + Math.max(0F, slam) * 22F));
            unpivot(pose, 0D, 1.22D, 0D);
        } else if (crawl) {
            pose.m_85837_(0, 0.52D, -1.15D);
            pose.m_252781_(Axis.f_252529_.m_252977_(90F));
        } else if (climb) {
            pose.m_85837_(0, 0.08D, 0);
            // Each pivot/unpivot pair turns about the given point rather than the origin.
            pose.m_252781_(Axis.f_252529_.m_252977_(-12F));
        } else {
            pose.m_85837_(0, Math.abs(stride) * .045D * moving, 0);
            pose.m_252781_(Axis.f_252403_.m_252977_(state == PuppetEntity.STALK
                    ? Mth.m_14031_(time * .045F) * 2.2F : stride * 5F * moving));
        }
        // Gives an extra forward lean of up to 12 degrees about height 1.22, only when upright and
        // moving faster than 0.1.
        if (!death && !kill && !crawl && !climb && moving > .1F) {
            pivot(pose, 0D, 1.22D, 0D);
            pose.m_252781_(Axis.f_252529_.m_252977_(12F * moving));
            unpivot(pose, 0D, 1.22D, 0D);
        }

        RenderType type = RenderType.m_110458_(mesh.texture);
        type.m_110185_();
        // Packed light holds sky light in the high 16 bits and block light in the low bits. The
        // brighter one is scaled by 1/240 with a floor of 0.12, so 240 gives 1.0 and total
        // darkness gives 0.12.
        float sky = (light >> 16) & 0xFFFF;
        float block = light & 0xFFFF;
        float brightness = Math.max(.12F, Math.max(sky, block) / 240F);
        RenderSystem.setShaderColor(brightness, brightness, brightness, 1F);
        ShaderInstance shader = RenderSystem.getShader();
        for (int part = 0; part < 10; part++) {
            // A part with no faces in the mesh has no buffer.
            if (mesh.parts[part] == null) continue;
            // A per-part push and pop keeps one part's rotations from carrying over to the next.
            pose.m_85836_();
            if (death) {
                if (part >= 2 && part <= 5) {
                    // Parts 2 and 3 use sign +1 and parts 4 and 5 use −1, mirroring pivots and
                    // angles across the X axis.
                    float sign = part < 4 ? 1F : -1F;
                    pivot(pose, sign * .39D, 2.02D, 0D);
                    pose.m_252781_(Axis.f_252403_.m_252977_(sign * 23F));
                    unpivot(pose, sign * .39D, 2.02D, 0D);
                }
            } else if (kill) {
                if (part == 1) {
                    pivot(pose, 0D, 2.24D, 0D);
                    pose.m_252781_(Axis.f_252529_.m_252977_(killAge < 35F ? 24F : -28F));
                    unpivot(pose, 0D, 2.24D, 0D);
                }
                if (part >= 2 && part <= 5) {
                    float sign = part < 4 ? 1F : -1F;
                    pivot(pose, sign * .39D, 2.02D, 0D);
                    pose.m_252781_(Axis.f_252529_.m_252977_(-20F - Math.max(0F, Mth.m_14031_(killAge * .31F)) * 25F));
                    pose.m_252781_(Axis.f_252403_.m_252977_(sign * 13F));
                    unpivot(pose, sign * .39D, 2.02D, 0D);
                }
            } else {
                if (part == 1) {
                    pivot(pose, 0D, 2.24D, 0D);
                    pose.m_252781_(Axis.f_252403_.m_252977_(state == PuppetEntity.STALK
                            ? (Mth.m_14031_(time * .027F) > 0F ? 17F : -10F)
                            : (Mth.m_14031_(time * .16F) > 0F ? 12F : -14F)));
                    pose.m_252781_(Axis.f_252529_.m_252977_(crawl ? -45F : climb ? -22F : -6F));
                    unpivot(pose, 0D, 2.24D, 0D);
                }
                if (part >= 2 && part <= 5) {
                    boolean right = part < 4;
                    float sign = right ? 1F : -1F;
                    // Opposite sides take the inverted stride so they swing in opposite phase.
                    float phase = right ? stride : -stride;
                    pivot(pose, sign * .39D, 2.02D, 0D);
                    pose.m_252781_(Axis.f_252529_.m_252977_(crawl ? -80F + phase * 15F
                            : climb ? -135F + phase * 35F
                            : state == PuppetEntity.ATTACK ? (right ? -15F - strike * 40F : -16F)
                            : phase * 52F * moving - 18F * moving));
                    pose.m_252781_(Axis.f_252403_.m_252977_(sign * (crawl ? 12F : state == PuppetEntity.STALK ? 7F : 10F)));
                    unpivot(pose, sign * .39D, 2.02D, 0D);
                    // Parts 3 and 5 get a second joint, applied after the first rotation and so
                    // inside its frame.
                    if (part == 3 || part == 5) {
                        pivot(pose, sign * .56D, 1.67D, 0D);
                        pose.m_252781_(Axis.f_252529_.m_252977_(crawl ? -80F - phase * 10F
                                : climb ? -45F - phase * 25F
                                : state == PuppetEntity.ATTACK ? (right ? -8F - strike * 12F : -10F)
                                : -15F - Math.abs(phase) * 30F * moving));
                        unpivot(pose, sign * .56D, 1.67D, 0D);
                    }
                }
                if (part >= 6) {
                    boolean right = part < 8;
                    float sign = right ? 1F : -1F;
                    float phase = right ? stride : -stride;
                    pivot(pose, sign * .20D, 1.22D, 0D);
                    pose.m_252781_(Axis.f_252529_.m_252977_(crawl ? -55F + phase * 15F
                            : climb ? 45F + phase * 40F : phase * 48F * moving));
                    unpivot(pose, sign * .20D, 1.22D, 0D);
                    // Parts 7 and 9 bend again at a lower joint; upright, the bend is nonzero only
                    // while the side's phase is negative.
                    if (part == 7 || part == 9) {
                        pivot(pose, sign * .22D, 0.60D, 0D);
                        pose.m_252781_(Axis.f_252529_.m_252977_(crawl
                                ? 85F - Math.max(0F, phase) * 25F
                                : climb ? 55F + phase * 25F
                                : Math.max(0F, -phase) * 58F * moving));
                        unpivot(pose, sign * .22D, 0.60D, 0D);
                    }
                }
            }
            // Bind, draw with the part's pose matrix and the current projection, then unbind.
            mesh.parts[part].m_85921_();
            mesh.parts[part].m_253207_(pose.m_85850_().m_252922_(), RenderSystem.getProjectionMatrix(), shader);
            VertexBuffer.m_85931_();
            pose.m_85849_();
        }
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        type.m_110188_();
        pose.m_85849_();
        // Called only after the pose stack has been popped back to its entry state.
        super.m_7392_(entity, yaw, partial, pose, buffer, light);
    }

    private static void pivot(PoseStack pose, double x, double y, double z) { pose.m_85837_(x, y, z); }
    private static void unpivot(PoseStack pose, double x, double y, double z) { pose.m_85837_(-x, -y, -z); }

    private static class MeshCache {
        private Mesh near;
        private Mesh medium;
        private Mesh far;

        MeshCache() {
            int quality = PuppetConfig.DETAIL.get();
            // DETAIL 2 selects "original", 1 "detail", and anything else "performance".
            near = load(quality == 2 ? "original" : quality == 1 ? "detail" : "performance");
            // At quality 0 the medium tier reuses the near mesh instead of loading a second copy.
            medium = quality == 0 ? near : load("performance");
            far = load("distant");
        }

        // distance is squared
        Mesh tier(double distance) {
            // The thresholds are 14² and 32²; an entity 20 blocks away gives 400 and gets the
            // medium mesh.
            return distance > 1024D ? far : distance > 196D ? medium : near;
        }

        void close() {
            if (near != null) near.close();
            // Skips the shared mesh so it is not closed twice.
            if (medium != null && medium != near) medium.close();
            if (far != null) far.close();
        }

        private Mesh load(String name) {
            try (InputStream resource = Minecraft.m_91087_().m_91098_()
                    .m_215595_(new ResourceLocation("hauntedpuppet", "models/" + name + ".mesh.gz"));
                 DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(resource)))) {
                // The first int must equal the expected header constant.
                if (in.readInt() != 0x50555031) throw new IOException("Invalid puppet mesh");
                int vertices = in.readInt();
                int faces = in.readInt();
                // Caps allocation at 16 million floats and 6 million indices.
                if (vertices < 1 || vertices > 2_000_000 || faces < 1 || faces > 2_000_000) throw new IOException("Mesh count out of bounds");
                // per vertex: position (3), normal (3), uv (2)
                float[] data = new float[vertices * 8];
                for (int i = 0; i < data.length; i++) data[i] = in.readFloat();
                int[] indices = new int[faces * 3];
                for (int i = 0; i < indices.length; i++) indices[i] = in.readInt();
                // One part-group byte per face, giving the part index 0–9 for that triangle.
                byte[] groups = in.readNBytes(faces);
                Mesh result = new Mesh(name);
                int[] counts = new int[10];
                for (byte group : groups) counts[group]++;
                for (int part = 0; part < 10; part++) {
                    if (counts[part] == 0) continue;
                    // Initial capacity of 108 bytes per triangle, 36 for each of its three
                    // vertices.
                    BufferBuilder builder = new BufferBuilder(counts[part] * 108);
                    builder.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85812_);
                    for (int face = 0; face < faces; face++) {
                        if (groups[face] != part) continue;
                        for (int corner = 0; corner < 3; corner++) {
                            // Each vertex takes 8 floats, so vertex 5 starts at float 40.
                            int index = indices[face * 3 + corner] * 8;
                            // Writes position, white colour, uv, a fixed overlay, full-bright
                            // light and normal for each corner.
                            builder.m_5483_(data[index], data[index + 1], data[index + 2])
                                    .m_6122_(255, 255, 255, 255)
                                    .m_7421_(data[index + 6], data[index + 7])
                                    .m_7122_(0, 10)
                                    .m_7120_(240, 240)
                                    .m_5601_(data[index + 3], data[index + 4], data[index + 5])
                                    .m_5752_();
                        }
                    }
                    // Each part is uploaded once and then only drawn.
                    VertexBuffer gpu = new VertexBuffer(VertexBuffer.Usage.STATIC);
                    gpu.m_85921_();
                    gpu.m_231221_(builder.m_231175_());
                    VertexBuffer.m_85931_();
                    result.parts[part] = gpu;
                }
                return result;
            } catch (IOException ex) {
                // Any read failure becomes unchecked, so building the renderer fails instead of
                // leaving a tier empty.
                throw new IllegalStateException("Could not load supplied puppet mesh " + name, ex);
            }
        }
    }

    private static class Mesh {
        final ResourceLocation texture;
        final VertexBuffer[] parts = new VertexBuffer[10];

        Mesh(String name) {
            // "original" maps to the jpeg; any other name maps to puppet-<name>.png, so "distant"
            // gives puppet-distant.png.
            texture = new ResourceLocation("hauntedpuppet", "textures/entity/" + (name.equals("original")
                    ? "puppet-original.jpeg" : "puppet-" + name + ".png"));
        }

        void close() {
            // Frees every part buffer that was created.
            for (VertexBuffer part : parts) if (part != null) part.close();
        }
    }
}
