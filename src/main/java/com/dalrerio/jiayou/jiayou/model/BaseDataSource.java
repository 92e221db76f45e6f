/*
 * Declares no methods; BaseRepository implements it and stores its remote and local sources as
 * this type.
 */
package com.dalrerio.jiayou.jiayou.model;

public interface BaseDataSource {
}
