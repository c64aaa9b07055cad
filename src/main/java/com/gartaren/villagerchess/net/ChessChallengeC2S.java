/*
 * Defines an empty client-to-server payload under the "challenge" id; it carries no fields, so its
 * arrival alone is the request.
 */
package com.gartaren.villagerchess.net;

import com.gartaren.villagerchess.VillagerChess;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client -> server: the player challenges the villager to chess. */
public record ChessChallengeC2S() implements CustomPacketPayload {
    public static final Type<ChessChallengeC2S> TYPE = new Type<>(VillagerChess.id("challenge"));
    /**
     * StreamCodec.unit writes no bytes and decodes every packet to this one shared instance, which
     * works because the record holds no state.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ChessChallengeC2S> CODEC =
            StreamCodec.unit(new ChessChallengeC2S());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
