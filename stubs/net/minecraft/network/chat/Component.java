// Stand-in for the game's Component: chat text, either literal or a translation key with arguments.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    /**
     * Resolves from assets/NAMESPACE/lang/en_us.json on the class path, NAMESPACE being the key's
     * first segment; a key no such file holds stays the key. Each %s takes the next argument.
     */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(() -> MutableComponent.translate(key, args));
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(() -> text);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
