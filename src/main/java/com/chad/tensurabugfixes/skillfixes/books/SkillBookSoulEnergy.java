package com.chad.tensurabugfixes.skillfixes.books;

import com.chad.tensurabugfixes.config.skillfixes.LiveFixes150Section;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The soul-energy summary for a skill book's bulk consume.
 *
 * <p>During one consume, every skill the player cannot afford in soul energy is counted and the
 * cheapest one remembered. The book's invalid-skill message is then replaced by a summary of the
 * skipped skills, or by a notice naming a retired skill; after a success message a short note
 * reports how many skills were skipped.
 *
 * <p>Active only for server players, with mysticism loaded and the summary enabled in the config.
 */
public final class SkillBookSoulEnergy {

    private static final Logger LOG =
            LoggerFactory.getLogger("TensuraBugFixes/SkillBooks");

    private SkillBookSoulEnergy() {
    }

    // -- the book mod's message keys --------------------------------------------------------

    public static final String KEY_INVALID  = "message.tensura_skill_books.invalid_skill";
    public static final String KEY_SUCCESS  = "message.tensura_skill_books.random_success";

    // -- our replies ------------------------------------------------------------------------

    public static final String MSG_KEPT     = "tensura_bugfixes.skillfixes.skill_books.no_soul_energy";
    public static final String MSG_KEPT_BAR = "tensura_bugfixes.skillfixes.skill_books.no_soul_energy_bar";
    public static final String MSG_KEPT_ONE = "tensura_bugfixes.skillfixes.skill_books.no_soul_energy_one";
    public static final String MSG_SKIPPED  = "tensura_bugfixes.skillfixes.skill_books.skipped";
    /** {@code {0}} = the retired skill's name. */
    public static final String MSG_RETIRED  = "tensura_bugfixes.skillfixes.retired.refused";

    /** One bulk consume's accumulator, held per thread. */
    private static final class Ctx {
        final UUID player;
        final long gameTime;  // ties the accumulator to the tick it began in
        int skipped;
        double cheapest = Double.MAX_VALUE;
        Component cheapestName;
        Component retired;
        Ctx(UUID player, long gameTime) { this.player = player; this.gameTime = gameTime; }
    }

    private static final ThreadLocal<Ctx> CTX = new ThreadLocal<>();
    /**
     * Volatile so a value cached on one thread is seen by others; two threads may each compute it
     * once.
     */
    private static volatile Boolean mysticism;

    private static boolean mysticismLoaded() {
        Boolean m = mysticism;
        if (m == null) {
            try {
                // Any failure reading the mod list counts as not loaded, and that answer is
                // cached.
                m = ModList.get() != null && ModList.get().isLoaded("mysticism");
            } catch (RuntimeException | LinkageError e) {
                m = false;
            }
            mysticism = m;
        }
        return m;
    }

    // -------------------------------------------------- lifecycle

    /** Starts a fresh accumulator for this player's consume, when the summary applies. */
    public static void begin(Player player) {
        // Any accumulator left on this thread is cleared first, so a skipped end call cannot leak
        // into this consume.
        CTX.remove();
        try {
            if (!(player instanceof ServerPlayer) || !LiveFixes150Section.soulEnergySummary()
                    || !mysticismLoaded()) {
                return;
            }
            // The game time fixes the accumulator to this tick; active drops it once the tick
            // moves on.
            CTX.set(new Ctx(player.getUUID(), player.level().getGameTime()));
        } catch (RuntimeException | LinkageError e) {
            CTX.remove();
        }
    }

    /** @return the accumulator, or {@code null} if none is running for this player in this tick. */
    private static Ctx active(Player player) {
        Ctx ctx = CTX.get();
        if (ctx == null || player == null) return null;
        // A different player or a later tick means the accumulator is stale; it is discarded, not
        // reused.
        if (!ctx.player.equals(player.getUUID()) || ctx.gameTime != player.level().getGameTime()) {
            CTX.remove();
            return null;
        }
        return ctx;
    }

    // -------------------------------------------------- observation

    /**
     * Whether learning {@code instance} should be refused silently because the player cannot pay
     * its soul-energy cost. A refusal is counted, and the cheapest refused skill remembered for
     * the summary that {@link #beforeBookMessage} sends.
     */
    public static boolean refusesSilently(ServerPlayer player, ManasSkillInstance instance) {
        Ctx ctx = active(player);
        if (ctx == null) return false;
        double cost = SoulEnergyCost.unaffordableCost(player, instance);
        // Written as !(cost > 0) so a NaN cost is treated as affordable too.
        if (!(cost > 0)) return false;
        ctx.skipped++;
        // Strictly less, so among equal costs the first skill seen keeps the name.
        if (cost < ctx.cheapest) {
            ctx.cheapest = cost;
            try {
                // name of the cheapest skipped skill, for the single-skip message
                ctx.cheapestName = instance.getSkill() == null ? null
                        : instance.getSkill().getName();
            } catch (RuntimeException | LinkageError e) {
                ctx.cheapestName = null;
            }
        }
        return true;
    }

    /** Notes the name of a retired skill the book refused. */
    public static void noteRetired(ServerPlayer player, ManasSkillInstance instance, Component skillName) {
        Ctx ctx = active(player);
        if (ctx != null) ctx.retired = skillName;
    }

    // -------------------------------------------------- messages

    private static String keyOf(Component c) {
        return c != null && c.getContents() instanceof TranslatableContents t ? t.getKey() : null;
    }

    /**
     * Replaces the book's invalid-skill message with the retirement notice or the soul-energy
     * summary; any other message, or one sent outside a consume, is returned unchanged.
     */
    public static Component beforeBookMessage(Player player, Component message) {
        try {
            Ctx ctx = active(player);
            if (ctx == null || !KEY_INVALID.equals(keyOf(message))) return message;

            // A retirement is only named when no soul-energy skip happened; skips take precedence.
            if (ctx.retired != null && ctx.skipped == 0) {
                // only a retirement refused the book: name the retired skill
                return Component.translatable(MSG_RETIRED, ctx.retired).withStyle(ChatFormatting.RED);
            }
            // Neither a retirement nor a skip: the book's own message stands.
            if (ctx.skipped == 0) return message;

            double held = SoulEnergyCost.held(player);
            Component heldText = Double.isNaN(held) ? Component.literal("?")
                    : SoulEnergyCost.number(held);
            Component costText = SoulEnergyCost.number(ctx.cheapest);

            // The single-skill form needs a name; without one the counted form is used even for
            // one skip.
            if (ctx.skipped == 1 && ctx.cheapestName != null) {
                player.displayClientMessage(Component.translatable(MSG_KEPT_ONE,
                        ctx.cheapestName, costText, heldText).withStyle(ChatFormatting.RED), false);
            } else {
                player.displayClientMessage(Component.translatable(MSG_KEPT,
                        ctx.skipped, costText, heldText).withStyle(ChatFormatting.RED), false);
            }
            // The chat summary goes out above; the returned bar text replaces the book's message.
            return Component.translatable(MSG_KEPT_BAR).withStyle(ChatFormatting.RED);
        } catch (RuntimeException | LinkageError e) {
            LOG.debug("[skill_books] summary failed; showing the book's own message", e);
            return message;
        }
    }

    /**
     * After the book's success message, notes how many skills were skipped. The accumulator is
     * always released here.
     */
    public static void afterBookMessage(Player player, Component message) {
        try {
            Ctx ctx = active(player);
            // The finally below still clears the accumulator on every early return.
            if (ctx == null || ctx.skipped <= 0 || !KEY_SUCCESS.equals(keyOf(message))) return;
            double held = SoulEnergyCost.held(player);
            Component heldText = Double.isNaN(held) ? Component.literal("?")
                    : SoulEnergyCost.number(held);
            player.displayClientMessage(Component.translatable(MSG_SKIPPED,
                    ctx.skipped, heldText).withStyle(ChatFormatting.GRAY), false);
        } catch (RuntimeException | LinkageError e) {
            LOG.debug("[skill_books] skipped note failed", e);
        } finally {
            CTX.remove();
        }
    }

    /** Releases the accumulator. */
    public static void end() {
        CTX.remove();
    }

    /** The accumulator as text, or {@code "none"}, without exposing {@link Ctx}. */
    public static String harnessProbe() {
        Ctx ctx = CTX.get();
        return ctx == null ? "none"
                : "player=" + ctx.player + " tick=" + ctx.gameTime
                        + " skipped=" + ctx.skipped + " cheapest=" + ctx.cheapest;
    }
}
