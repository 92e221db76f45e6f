package com.dalrerio.jiayou.jiayou.model;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;

/**
 * Holds one remote and one local data source; INSTANCE is declared but nothing assigns it.
 */
public class BaseRepository implements BaseDataSource {

    private static BaseRepository INSTANCE = null;

    private final BaseDataSource mRemoteDataSource;

    private final BaseDataSource mLocalDataSource;

    // Prevent direct instantiation.
  private BaseRepository(@NonNull BaseDataSource
remoteDataSource,

    @NonNull BaseDataSource localDataSource)

    {
        // Both sources are required, so a null argument throws NullPointerException here rather
        // than failing later on first use.
        mRemoteDataSource = Preconditions.checkNotNull(remoteDataSource);
        mLocalDataSource = Preconditions.checkNotNull(localDataSource);
    }
}
