/*
 * Two states: ALL allows paging by touch, and NONE blocks it in NonSwipeableViewPager.
 */
package utils;

public enum SwipeDirection {
    ALL, NONE
}
