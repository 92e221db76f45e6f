/*
 * Empty interface that declares no view or presenter types.
 */
package com.dalrerio.jiayou.jiayou.contract;

public interface ExpertNotesContract {
}
