package io.github.Memoires.mysticism.ability.skill.unique;

/** Test fixture: mysticism's Stagnator skill with the config the mod reads through reflection. */
public class StagnatorSkill {
    private static final Config CONFIG = new Config();

    public static class Config {
        public int stasisShotCooldownMastered = 40;
    }

    public static Config config() { return CONFIG; }
}
