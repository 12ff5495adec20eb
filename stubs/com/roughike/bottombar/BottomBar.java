package com.roughike.bottombar;

/**
 * Stand-in for the BottomBar library's view, which the app declares and never uses.
 */
public class BottomBar {
}
