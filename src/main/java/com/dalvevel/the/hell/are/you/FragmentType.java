/*
 * Labels for the kinds of screen fragment, plus Undefined.
 */
package com.dalvevel.the.hell.are.you;

enum FragmentType {
    Undefined,
    ViewPager,
    IncomingCallFragment,
    CallFragment
}
