package com.gartaren.villagerchess.mixin;

import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.Merchant;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the merchant a trade menu belongs to. */
@Mixin(MerchantMenu.class)
public interface MerchantMenuAccessor {
    /**
     * Mixin binds to the MerchantMenu field named "trader" by this exact string.
     */
    @Accessor("trader")
    Merchant villagerchess$getTrader();
}
