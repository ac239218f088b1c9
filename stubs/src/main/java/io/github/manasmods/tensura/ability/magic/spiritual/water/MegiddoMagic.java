// Stand-in for Tensura's MegiddoMagic, written for this mod's calls: the sunlight-lens water spell and its config.
package io.github.manasmods.tensura.ability.magic.spiritual.water;

import io.github.manasmods.tensura.config.ability.magic.SpiritualMagicConfig;

public class MegiddoMagic extends WaterMagic {
    public static final SpiritualMagicConfig.Megiddo CONFIG = new SpiritualMagicConfig.Megiddo();
}
