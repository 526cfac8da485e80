/*
 * Its only value, RIGHT, is accepted by MenuDrawer.attach, which does not read it.
 */
package com.cysatec.haxiu.component.menudrawer;

/**
 * Side of the screen the menu comes from. Only the right side is in use.
 */
public enum Position {
	RIGHT
}
