// Stand-in for MoreOverlord's OverlordUndeadRace, written for this mod's calls (the mod knows it by this class
// name): an undead race that builds its attribute template from built-in values before its config file is read.
package com.github.wal_bos.moreoverlord.race.undead;

import io.github.manasmods.tensura.race.template.DefaultRace;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;

public class OverlordUndeadRace extends DefaultRace {
    private final Map<Holder<Attribute>, Double> builtIn;
    private Map<Holder<Attribute>, Double> configured;

    /** The template is built at once, from the built-in values. */
    public OverlordUndeadRace(Map<Holder<Attribute>, Double> builtIn) {
        this.builtIn = Map.copyOf(builtIn);
        applyDefaultAttributeModifiers();
    }

    /** The values of tensuramoreoverlord-races.toml, read after the race was built. */
    public void readConfig(Map<Holder<Attribute>, Double> values) { this.configured = Map.copyOf(values); }

    @Override protected Map<Holder<Attribute>, Double> attributeValues() { return configured != null ? configured : builtIn; }
}
