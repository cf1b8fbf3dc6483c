package com.hannesdorfmann.swipeback;

/**
 * Stand-in for the swipe-back library's Position (see SwipeBack): the edge that a swipe starts
 * from.
 */
public enum Position {
    LEFT
}
