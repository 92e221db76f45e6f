/*
 * Marker interface with no methods; a type takes it on just by implementing it.
 */
package com.dalrerio.jiayou.jiayou.model;

public interface NeedCheck {
}
