// Stand-in for DataFixerUpper's Pair, written for this mod's calls: only its type is named.
package com.mojang.datafixers.util;

public class Pair<F, S> {
}
