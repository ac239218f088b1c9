// Stand-in for trnightmare's SoulTrait, written for this mod's calls: the trait a soul can have.
package com.github.hvnbael.trnightmare.capability;

public enum SoulTrait { EVIL }
