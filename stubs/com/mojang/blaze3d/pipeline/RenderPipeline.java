// Stand-in for the game's RenderPipeline: only its name, since nothing is really drawn.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
