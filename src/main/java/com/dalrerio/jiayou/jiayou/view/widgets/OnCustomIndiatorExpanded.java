/*
 * Declares an empty annotation type with no members or retention policy.
 */
package com.dalrerio.jiayou.jiayou.view.widgets;

public @interface OnCustomIndiatorExpanded {
}
