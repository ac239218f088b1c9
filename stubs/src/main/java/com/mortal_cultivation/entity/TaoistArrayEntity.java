// Stand-in for mortal_cultivation's TaoistArrayEntity, written for this mod's calls: a type the mod stores and casts to.
package com.mortal_cultivation.entity;

public class TaoistArrayEntity {
}
