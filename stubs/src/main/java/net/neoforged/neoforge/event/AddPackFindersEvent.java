// Stand-in for NeoForge's AddPackFindersEvent, written for this mod's calls: collects the built-in packs
// that mods add, each found as a folder with a pack.mcmeta in the mod's resources.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.bus.api.Event;

public class AddPackFindersEvent extends Event {
    /** One pack that was found and added. */
    public record AddedPack(ResourceLocation id, PackType type, Component title, PackSource source,
                            boolean alwaysActive, Pack.Position position) {}

    private final PackType packType;
    private final List<AddedPack> packs = new ArrayList<>();

    public AddPackFindersEvent(PackType packType) {
        this.packType = packType;
    }

    public PackType getPackType() { return packType; }

    /** Adds the pack at {@code <path>/} of the mod's resources; a folder without pack.mcmeta is not a pack. */
    public void addPackFinders(ResourceLocation packLocation, PackType packType, Component packName,
                               PackSource packSource, boolean alwaysActive, Pack.Position packPosition) {
        // The namespace is ignored here; NeoForge uses it as the mod id whose files hold the path.
        if (AddPackFindersEvent.class.getResource("/" + packLocation.getPath() + "/pack.mcmeta") == null) {
            throw new IllegalStateException("No pack.mcmeta at " + packLocation);
        }
        packs.add(new AddedPack(packLocation, packType, packName, packSource, alwaysActive, packPosition));
    }

    public List<AddedPack> getPacks() { return List.copyOf(packs); }
}
