// Stand-in for mysticism's MysticismCommands, written for this mod's calls: its short number format.
package io.github.Memoires.mysticism.command;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class MysticismCommands {
    private static final String[] UNITS = {"", "K", "M", "B", "T"};

    private MysticismCommands() {}

    /** The number in thousands (K), millions (M), billions (B) or trillions (T), e.g. 12500 as "12.5K". */
    public static MutableComponent getShortenedNumber(double value) {
        int unit = 0;
        double shown = value;
        while (Math.abs(shown) >= 1000.0 && unit < UNITS.length - 1) {
            shown /= 1000.0;
            unit++;
        }
        String text = String.format(Locale.ROOT, "%.1f", shown);
        if (text.endsWith(".0")) text = text.substring(0, text.length() - 2);
        return Component.literal(text + UNITS[unit]);
    }
}
