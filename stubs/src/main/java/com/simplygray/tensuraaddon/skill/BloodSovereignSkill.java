// Stand-in for the Tensura addon's BloodSovereignSkill, written for this mod's calls: a type the mod checks skills against.
package com.simplygray.tensuraaddon.skill;

public class BloodSovereignSkill {
}
