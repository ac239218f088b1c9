// Stand-in for mysticism's MysticismGeneralConfig, written for this mod's calls: mysticism's general settings.
package io.github.Memoires.mysticism.config;

import io.github.manasmods.manascore.config.api.ManasConfig;

public class MysticismGeneralConfig extends ManasConfig {
    public final GeneralSection General = new GeneralSection();

    public static class GeneralSection {
        /** Soul Energy a Unique skill costs, as a share of its acquiring magicule cost. */
        public double seCostMultiplier = 1.0;
    }
}
