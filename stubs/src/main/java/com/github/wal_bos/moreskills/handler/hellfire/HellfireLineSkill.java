// Stand-in for moreskills' HellfireLineSkill, written for this mod's calls: a type the mod passes on.
package com.github.wal_bos.moreskills.handler.hellfire;

public class HellfireLineSkill {
}
