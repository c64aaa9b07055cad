// Stand-in for the game's MerchantMenu, the server side of a villager's trade screen. The mod's
// mixin makes the game's class implement MerchantMenuAccessor over its field "trader"; Mixin needs
// the game's launcher, which is not here, so this stand-in implements the accessor itself.
package net.minecraft.world.inventory;

import com.gartaren.villagerchess.mixin.MerchantMenuAccessor;

import net.minecraft.world.item.trading.Merchant;

public class MerchantMenu extends AbstractContainerMenu implements MerchantMenuAccessor {
    private final Merchant trader;

    public MerchantMenu(Merchant trader) {
        this.trader = trader;
    }

    @Override
    public Merchant villagerchess$getTrader() {
        return trader;
    }
}
